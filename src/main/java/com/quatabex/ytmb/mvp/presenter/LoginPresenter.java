/*
 * Drives the login screen. login() runs the business login and saves the credentials to
 * CacheHelper. If EMS is already linked it goes straight to loginSuccess; otherwise it connects to
 * the EMS server first. loginSuccess saves or deletes the remembered account, requests the user
 * config, starts the heartbeat, opens the main screen and closes this view. queryLoginEnterPrises
 * and queryLoginUserInfo load saved enterprises and accounts from DBHelper into the four list
 * fields, and deleteCache later edits those lists, so it relies on the queries having run first.
 */
package com.quatabex.ytmb.mvp.presenter;

import com.quatabex.ytmb.api.UserApi;
import com.quatabex.ytmb.net.callback.JsonCallback;
import com.quatabex.ytmb.callback.ResultCallback;
import com.quatabex.ytmb.busi.login.LoginBusioperator;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.db.DBHelper;
import com.quatabex.ytmb.db.Entity.LoginEnterPrise;
import com.quatabex.ytmb.db.Entity.LoginUserInfo;
import com.quatabex.ytmb.db.LoadResultCallback;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.ytmb.LoginMsg;
import com.quatabex.ytmb.model.ytmb.UserConfig;
import com.quatabex.ytmb.mvp.base.BasePresenter;
import com.quatabex.ytmb.mvp.model.LoginModel;
import com.quatabex.ytmb.mvp.view.LoginView;
import com.quatabex.ytmb.sandbox.busiHelper.EMSAPIBusiHelper;
import com.quatabex.ytmb.sandbox.model.JResult;
import com.quatabex.ytmb.service.HeartbeatService;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginPresenter extends BasePresenter<LoginModel, LoginView> {

    public LoginPresenter(LoginModel model, LoginView view) {
        super(model, view);
    }

    /**
     * Filled by queryLoginUserInfo in the same order as loginAccountDatas, so deleteCache can
     * address an account by its position here.
     */
    private List<LoginUserInfo> loginUserInfos;
    private List<LoginEnterPrise> loginEnterPrises;
    /**
     * Enterprise domains shown as suggestions, built by queryLoginEnterPrises and extended by
     * SetCacheList.
     */
    private List<String> loginNumberDatas;
    private List<String> loginAccountDatas;

    /**
     * Adds the domain and account to the in-memory suggestion lists only when absent, but writes
     * both database rows with the current time on every call. A null list is created first, so
     * this works even if no query has run.
     */
    private void SetCacheList(String ytca, String userCode, String pwd) {


        if (loginNumberDatas == null) {
            loginNumberDatas = new ArrayList<String>();
        }
        if (!loginNumberDatas.contains(ytca)) {
            loginNumberDatas.add(ytca);
        }
        if (loginAccountDatas == null) {
            loginAccountDatas = new ArrayList<String>();
        }
        if (!loginAccountDatas.contains(userCode)) {
            loginAccountDatas.add(userCode);
        }
        DBHelper.getInstance().insertLoginEnterPrise(new LoginEnterPrise(ytca, System.currentTimeMillis()));
        DBHelper.getInstance().insertLoginUserInfo(new LoginUserInfo(ytca, userCode, pwd, System.currentTimeMillis()));

    }

    private void loginEmsServer(final String ytca, final String userCode, final String pwd) {
        // A failed EMS connection clears the cached login user and resets the button state set by
        // login(). Success continues exactly as if EMS had already been linked.
        UserApi.getInstance().connectEmsServer(getContext(), true, true, new EMSAPIBusiHelper.EMSAPIBusiCallBack() {
            @Override
            public void onResult(JResult result) {
                if (result.isOk()) {
                    loginSuccess(ytca, userCode, pwd);
                } else {
                    CacheHelper.getInstance().setLoginUser(null);
                    getView().setLoginBtnState(false);
                }
            }
        });
    }

    /**
     * Keeps the account only when the view's remember-password box is checked; otherwise its
     * stored row is removed. userConfigGet returns before the config arrives, so navigation does
     * not wait for it.
     */
    private void loginSuccess(String ytca, String userCode, String pwd) {
        if (getView().getRememberPwd()) {
            SetCacheList(ytca, userCode, pwd);
        } else {
            DBHelper.getInstance().deleteLoginUserInfo(ytca, userCode);
        }
        userConfigGet();
        HeartbeatService.startHeartbeat("com.quatabex.ytmb.action.HeartbeatServiceStart");
        getView().setLoginBtnState(false);
        Navigator.openMain(getContext());
        getView().killMyself();
    }

    private void showErrorAlert(final String msg) {
        // Posts to the UI thread so the alert and button reset run there, whichever thread
        // reported the error.
        getContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getView().showAlert(msg);
                getView().setLoginBtnState(false);
            }
        });
    }

    private void userConfigGet() {
        UserApi.getInstance().getUserConfig(getContext(), new JsonCallback<BaseModel<UserConfig>>(UserConfig.class) {
            @Override
            public void onSuccess(BaseModel<UserConfig> baseModel) {
                // Only a response that reports ok updates the receipt-notice flag; any other
                // response leaves the cached flag unchanged.
                if (baseModel.isOk()) {
                    UserConfig userConfig = baseModel.ResponseData;
                    CacheHelper.getInstance().setReceiptState(userConfig.IsEnableReceiptNotice);
                }
            }
        });
    }

    /**
     * Removes an enterprise by position from loginEnterPrises but by value from loginNumberDatas.
     * For example, index 1 and domain "x" drop the second entity and the string "x". Any exception
     * is logged and skips the remaining steps; examples are lists still null because no query ran,
     * or an index out of range.
     */
    public void deleteCache(int index, String enterpriseDomain, int nowSelectAccountIndex, String userCode) {
        try {
            if (!StringUtils.isBlank(enterpriseDomain)) {
                loginEnterPrises.remove(index);
                loginNumberDatas.remove(enterpriseDomain);
                DBHelper.getInstance().deleteLoginEnterPrise(enterpriseDomain);

            }
            if (!StringUtils.isBlank(userCode)) {
                loginAccountDatas.remove(userCode);
                // The entry is read before it is removed because its domain and userCode key the
                // database delete.
                LoginUserInfo loginInfo = loginUserInfos.get(nowSelectAccountIndex);
                DBHelper.getInstance().deleteLoginUserInfo(loginInfo.enterpriseDomain, loginInfo.userCode);
                loginUserInfos.remove(nowSelectAccountIndex);

            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    public List<LoginUserInfo> getLoginUserInfos() {
        return loginUserInfos;
    }

    //登录
    public void login(final String ytca, final String account, final String pwd) {
        // Marks the login as in progress. The error path, loginSuccess and the EMS failure path
        // each reset this state.
        getView().setLoginBtnState(true);
        // The LoginMsg saved on success treats a missing view as remember-password true.
        LoginBusioperator.login(ytca, account, pwd, new ResultCallback() {
            @Override
            public void onError(Object error) {
                showErrorAlert(error.toString());
            }

            @Override
            public void onSuccess(Object result) {

                //记录上一次登录成功时的记录
                CacheHelper.getInstance().setLoginMsg(new LoginMsg(ytca, account, pwd, getView() == null || getView().getRememberPwd()));

                //若已关联EMS则直接进入登录后逻辑，否则先连接EMS服务
                if (CacheHelper.getInstance().getRelatedToEMS()) {
                    loginSuccess(ytca, account, pwd);
                } else {
                    loginEmsServer(ytca, account, pwd);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void queryLoginEnterPrises() {
        DBHelper.getInstance().queryLoginEnterPrises(new LoadResultCallback<List<LoginEnterPrise>>() {
            @Override
            public void onResultList(List<LoginEnterPrise> result) {
                try {

                    // Replaces both lists outright rather than merging, so entries added by
                    // SetCacheList are dropped. A null result becomes an empty list, so the view
                    // never receives null.
                    loginEnterPrises = result;
                    if (loginEnterPrises == null) {
                        loginEnterPrises = new ArrayList<LoginEnterPrise>();
                    }
                    loginNumberDatas = new ArrayList<String>();
                    for (LoginEnterPrise loginEnterPrise : loginEnterPrises) {
                        loginNumberDatas.add(loginEnterPrise.enterpriseDomain);
                    }
                    getView().queryLoginEnterPrisesResult(loginEnterPrises, loginNumberDatas);

                } catch (Exception e) {
                    LogUtils.logException(e);
                }

            }
        });
    }

    public void queryLoginUserInfo(String ytca) {
        DBHelper.getInstance().queryLoginUserInfoByEc(ytca, new LoadResultCallback<List<LoginUserInfo>>() {
            @Override
            public void onResultList(List<LoginUserInfo> result) {
                try {

                    // Loads only the accounts saved under the given domain. loginAccountDatas is
                    // rebuilt in the same order, so a position in one list matches the other until
                    // either list is changed.
                    loginUserInfos = result;
                    if (loginUserInfos == null) {
                        loginUserInfos = new ArrayList<LoginUserInfo>();
                    }
                    loginAccountDatas = new ArrayList<String>();
                    for (LoginUserInfo loginUserInfo : loginUserInfos) {
                        loginAccountDatas.add(loginUserInfo.userCode);
                    }
                    getView().queryLoginUserInfoResult(loginAccountDatas);
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        });
    }


}
