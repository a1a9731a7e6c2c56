/*
 * Wraps calls to the EMS server behind one process-wide instance. Each request method builds
 * fastjson arguments, passes them with an API name to EMSAPIRequestHelpers.Request, and turns
 * exceptions into error JResult values. connectionEmsServer runs the login sequence on the network
 * executor: SysTokenGet, then UserSignIn. It records progress in an integer connection state (-1,
 * 1, 0, 2), which later calls read to skip work or return early. UserSignIn and UserInfoUpdate
 * copy tokens, session, permission and role data from responses into CacheHelper, and
 * SandBoxInfoHelper.EMS later reads the current session from there.
 */
package com.quatabex.ytmb.sandbox.busiHelper;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.quatabex.ytmb.api.UserApi;
import com.quatabex.ytmb.callback.ResultCallback;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.EventHelper;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.model.core.YtToken;
import com.quatabex.ytmb.model.ems.EMSUser;
import com.quatabex.ytmb.model.ytmb.LoginMsg;
import com.quatabex.ytmb.model.ytmb.LoginUser;
import com.quatabex.ytmb.sandbox.core.SandBoxInfoHelper;
import com.quatabex.ytmb.sandbox.model.EMSProduct;
import com.quatabex.ytmb.sandbox.model.EMSPurview;
import com.quatabex.ytmb.sandbox.model.JResult;
import com.quatabex.ytmb.sandbox.model.Role;
import com.quatabex.ytmb.sandbox.model.TraceAutoCloseMS;
import com.quatabex.ytmb.sandbox.model.User;
import com.quatabex.ytmb.sandbox.model.UserSession;
import com.quatabex.ytmb.sandbox.request.EMSAPIRequestHelpers;
import com.quatabex.ytmb.util.ThreadPoolManager;
import com.quatabex.ytmb.util.DeviceInfoUtils;
import com.quatabex.ytmb.util.DialogUtils;
import com.quatabex.ytmb.util.HashUtil;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.NetworkUtil;
import com.quatabex.ytmb.widget.ProgressDialogFragment;
import com.quatabex.ytmb.widget.dsbridge.DWebView;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Random;

public class EMSAPIBusiHelper {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    private static volatile EMSAPIBusiHelper mInstance = null;
    //EMS服务器连接状态 0：已登录连接    1:登录连接中   -1:未连接或未登录   2:登录失败
    private int emsIsConnection = -1;
    /**
     * Static, so every connection attempt shares it: dismissLoginDialog closes whichever dialog
     * was shown last, even one opened by a different caller.
     */
    private static ProgressDialogFragment loginDialog;

    private EMSAPIBusiHelper() {
    }

    //获取与取送单表的当前用户未完成的外部单信息
    public JResult GetCurUserNoFinishSendAndGet(Activity context) {
        try {
            // Only the helper name is sent, with no Parameters object; any exception while
            // building or sending becomes a JResult with code "500" instead of propagating.
            JSONObject arg = new JSONObject();
            arg.put("HelperName", "GetCurUserNoFinishSendAndGet");
            return EMSAPIRequestHelpers.Request(context, "OperatorsHelpers", arg);
        } catch (Exception e) {
            return new JResult("500", "获取未完成取送单异常。");
        }
    }

    /**
     * 获取目标客户和联络人信息
     */
    public JResult CallReminder4GetCustomerAndLinkman(Activity context, String customerCode, String linkmanId, int pageSize, int absolutePage) {
        try {
            // OperatorsHelpers requests carry the operation in HelperName and its inputs in a
            // nested Parameters object; here it holds the customer, linkman and paging values
            // unchanged.
            JSONObject arg = new JSONObject();
            JSONObject parameters = new JSONObject();
            parameters.put("CustomerCode", customerCode);
            parameters.put("LinkmanId", linkmanId);
            parameters.put("PageSize", pageSize);
            parameters.put("AbsolutePage", absolutePage);
            arg.put("HelperName", "CallReminder4GetCustomerAndLinkman");
            arg.put("Parameters", parameters);
            return EMSAPIRequestHelpers.Request(context, "OperatorsHelpers", arg);
        } catch (Exception e) {
            return new JResult("500", "获取客户和联络人信息异常");
        }
    }

    /**
     * 心跳协议
     */
    public JResult HeartbeatProtocol(Activity context, boolean isUserSession) {
        try {
            // With a user session this sends SystemPulse with the current user's code; without one
            // it sends CurrentTimeGet with null args. An exception while reading the session or
            // sending becomes a "500" result.
            String apiName = isUserSession ? "SystemPulse" : "CurrentTimeGet";
            JSONObject args = null;
            if (isUserSession) {
                args = new JSONObject();
                args.put("UserCode", SandBoxInfoHelper.EMS.CurUserSession().getUser().Code);
            }
            return EMSAPIRequestHelpers.Request(context, apiName, args);
        } catch (Exception e) {
            return new JResult("500", "发送心跳协议时发生未知错误。");
        }
    }

    public static EMSAPIBusiHelper getInstance() {
        // The first null check avoids locking once the instance exists; the second, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (mInstance == null) {
            synchronized (EMSAPIBusiHelper.class) {
                if (mInstance == null) {
                    mInstance = new EMSAPIBusiHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 预取人员简要信息
     */
    public void PreloadUserSimplifieds(final Activity context) {
        // Returns at once when CacheHelper reports getRelatedToEMS as true; otherwise the load
        // runs on the network IO executor and this method returns before it finishes.
        if (CacheHelper.getInstance().getRelatedToEMS()) {
            return;
        }
        SingletonAppExecutors.getInstance().postNetworkIO(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject args = new JSONObject();
                    JSONObject parameters = new JSONObject();
                    // Both flags are sent as the string "false", not as booleans.
                    parameters.put("excludeLocked", "false");
                    parameters.put("excluedLeaved", "false");
                    args.put("CacheName", "GetUserSimplifieds");
                    args.put("Parameters", parameters);

                    JResult jResult = EMSAPIRequestHelpers.Request(context, "LoadBuffers", args);
                    // The cache is only replaced when the call succeeds and the response has
                    // Datas; the raw JSON text is stored. Failures leave the previous cached
                    // value, and exceptions are only logged.
                    if (jResult.isOk()) {
                        JSONObject pr = (JSONObject) jResult.ResponseData;
                        if (pr.containsKey("Datas")) {
                            String responseDataStr = pr.getString("Datas");
                            CacheHelper.getInstance().setUserSimplifieds(responseDataStr);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        });
    }

    /**
     * 获取角色列表
     */
    public JResult GetRoles(Activity context) {
        try {
            JSONObject arg = new JSONObject();
            // Reads a server-side cache through LoadBuffers rather than OperatorsHelpers; any
            // exception becomes a "500" result.
            arg.put("CacheName", "LoadGSS_Roles");
            return EMSAPIRequestHelpers.Request(context, "LoadBuffers", arg);
        } catch (Exception e) {
            return new JResult("500", "获取未完成取送单异常。");
        }
    }

    /**
     * 获取角色业务信息
     */
    public void RoleBusinessSummaryInfo(final Activity context, final String roleCode, final String timeFrame, final boolean dataModel, final String positionArea, final ResultCallback callback) {
        try {
            SingletonAppExecutors.getInstance().postNetworkIO(new Runnable() {
                @Override
                public void run() {
                    // Built and sent on the network thread, so the caller's thread never blocks on
                    // the request.
                    JSONObject arg = new JSONObject();
                    JSONObject parameters = new JSONObject();
                    parameters.put("RoleCode", roleCode);
                    parameters.put("TimeFrame", timeFrame);
                    // The flag is inverted on the wire: true becomes 0, false becomes 1.
                    parameters.put("DataModel", !dataModel ? 1 : 0);
                    parameters.put("PositionArea", positionArea);

                    arg.put("HelperName", "RoleBusinessSummaryInfo");
                    arg.put("Parameters", parameters);

                    final JResult jResult = EMSAPIRequestHelpers.Request(context, "OperatorsHelpers", arg);
                    // The result is handed back on the main thread through onSuccess even when it
                    // carries an error code; a null callback is skipped.
                    SingletonAppExecutors.getInstance().postMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(jResult);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Only reached if posting the task itself throws; exceptions raised inside run() are
            // not caught here.
            callback.onSuccess(new JResult("500", "获取数据异常:" + e.getMessage()));
        }
    }

    /**
     * 设置EMS连接状态
     *
     * @param state
     */
    public void SetEmsServerState(int state) {
        // Stores the value without checking it; the meanings are listed in the field's comment.
        emsIsConnection = state;
    }

    /**
     * 获取EMS连接状态
     *
     * @return
     */
    public int GetEmsServerState() {
        return emsIsConnection;
    }

    /**
     * 获取EMS连接状态描述
     */
    public String GetEmsServerStateStr() {
        // Read once into a local so every comparison sees the same value; any state other than -1,
        // 0 or 1, such as 2, gives the failure text.
        int emsIsConnection = this.emsIsConnection;
        if (emsIsConnection == -1) {
            return "未连接管理软件服务端";
        }
        if (emsIsConnection == 0) {
            return "已连接管理软件服务端";
        }
        if (emsIsConnection == 1) {
            return "连接管理软件服务端中...";
        }
        return "管理软件服务端连接失败";
    }

    /**
     * 连接EMS服务器回调
     */
    public static abstract class EMSAPIBusiCallBack {
        /**
         * 取得结果
         *
         * @param result 登陆结果
         */
        public abstract void onResult(JResult result);
    }

    //移除提示框
    private static void dismissLoginDialog() {
        DialogUtils.dismissFragmentDialog(loginDialog);
    }

    /**
     * 连接EMS服务器
     *
     * @param activity
     * @param firstInitEms 是否初始化EMS接口信息
     * @param isShowDialog 是否显示提示框
     * @param callBack
     */
    public void connectionEmsServer(final WeakReference<Activity> activity, final boolean firstInitEms, boolean isShowDialog, final EMSAPIBusiCallBack callBack) {
        // A first initialisation resets the state to -1, so an earlier 0 or 2 cannot short-circuit
        // and a fresh login is always attempted.
        if (firstInitEms) {
            SetEmsServerState(-1);
        }
        // Any dialog left by an earlier call is closed before a new one is shown, because only one
        // reference is kept.
        dismissLoginDialog();
        if (isShowDialog) {
            loginDialog = ProgressDialogFragment.show(activity.get(), "", "连接管理软件服务中...", true);
        }
        //正在连接中
        if (GetEmsServerState() == 1) {
            return;
        }
        //如果已经连接。则直接执行回调
        if (GetEmsServerState() == 0) {
            dismissLoginDialog();
            callBack.onResult(new JResult());
            return;
        }
        //连接开始，在投递任务前标记，避免重复发起
        SetEmsServerState(1);
        //开启异步线程不阻塞主线程
        SingletonAppExecutors.getInstance().postNetworkIO(new Runnable() {
            @Override
            public void run() {
                JResult resultJResult;
                //连接开始
                SetEmsServerState(1);
                try {
                    // A token is fetched first; sign-in is only tried when the token call returns
                    // "0", and it is forced.
                    JResult tokenResult = SysTokenGet(activity.get());
                    if ("0".equals(tokenResult.ResponseCode)) {
                        resultJResult = UserSignIn(activity.get(), true, "connectionEmsServer");
                        if ("0".equals(resultJResult.ResponseCode)) {
                            //连接成功
                            SetEmsServerState(0);
                            //处理网络响应的登录失效标识
                            BusHelper.SetIsLoginMiss(false);
                            // On success both BusHelper login flags are cleared, so code that
                            // marked the login as lost or re-login as running can proceed.
                            BusHelper.SetReLoginIng(false);
                        } else {
                            //标记为失败
                            SetEmsServerState(2);
                            // Both failure paths set state 2 and wrap the server message in a new
                            // result with code "-1", prefixed to say which step failed.
                            resultJResult = new JResult("-1", "获取管理软件服务器信息异常：" + resultJResult.ResponseMessage);
                        }
                    } else {
                        //标记为失败
                        SetEmsServerState(2);
                        resultJResult = new JResult("-1", "登录管理软件服务器信息异常：" + tokenResult.ResponseMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    //标记为失败
                    SetEmsServerState(2);
                    resultJResult = new JResult("-1", "连接管理软件服务器异常" + e.getMessage());
                }
                try {
                    // If the activity is gone, the task ends without dismissing the dialog or
                    // calling callBack; the state set above stays.
                    if (activity.get() == null || activity.get().isFinishing() || activity.get().isDestroyed()) {
                        return;
                    }
                    final JResult finalJResult = resultJResult;
                    activity.get().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the UI thread because it touches the dialog and shows new
                            // ones.
                            dismissLoginDialog();
                            if (finalJResult.isOk()) {
                                callBack.onResult(finalJResult);
                            } else {
                                // On any failure the web view cache is cleared on a pool thread so
                                // the UI thread is not held.
                                ThreadPoolManager.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        DWebView.clearCache();
                                    }
                                });
                                // After a failed reconnect the button clears the login state; on a
                                // first initialisation the dialog only acknowledges the message.
                                if (!firstInitEms) {
                                    DialogUtils.showSingleButtonDialog(activity.get(), finalJResult.ResponseMessage, "重新登录", new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            UserApi.getInstance().clearLoginState(activity.get());
                                        }
                                    });
                                } else {
                                    DialogUtils.showSingleButtonDialog(activity.get(), finalJResult.ResponseMessage, "我知道了", new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                        }
                                    });
                                }
                                // The callback runs right after the dialog is shown and does not
                                // wait for the button press.
                                callBack.onResult(finalJResult);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取EMS系统token信息
     *
     * @param context
     * @return
     */
    public JResult SysTokenGet(Activity context) throws JSONException {
        JSONObject args = new JSONObject();
        // Epoch milliseconds as a decimal string; the same string is sent as Time and is also the
        // input to CreateSecretKey.
        String time = "" + new Date().getTime();
        String secretKey = CreateSecretKey(time);
        args.put("SecretKey", secretKey);
        args.put("Time", time);
        JResult rt = EMSAPIRequestHelpers.Request(context, "SysTokenGet", args, true);
        if (rt.ResponseCode.equals("0")) {
            JSONObject emsToken = (JSONObject) rt.ResponseData;
            // The token is cached with the server's Expires value and the local time of receipt.
            CacheHelper.getInstance().setEmsSysToken(new YtToken(emsToken.getString("Token"), emsToken.getLong("Expires"), System.currentTimeMillis()));
        }
        return rt;
    }

    /**
     * EMS系统登录
     *
     * @param context
     * @return
     * @throws JSONException
     */
    public JResult UserSignIn(Activity context, boolean isForce, String origin) throws JSONException {
        // Credentials come from the cached LoginMsg; an exception here reaches the caller, and
        // connectionEmsServer turns it into a failure.
        LoginMsg loginInfo = CacheHelper.getInstance().getLoginMsg();
        JSONObject arg = new JSONObject();
        arg.put("UserCode", loginInfo.userCode);
        arg.put("Password", loginInfo.pwd);
        arg.put("ClientHostName", DeviceInfoUtils.getDeviceInfo());
        arg.put("ClientIp", NetworkUtil.getLocalIp(true));
        arg.put("ClientGWIp", "");
        arg.put("ClientPlatform", "YTMB");
        // nextInt(7777) yields 0 to 7776, so the port lies between 3223 and 10999 inclusive.
        arg.put("ClientMuziServerPort", new Random().nextInt(7777) + 3223);
        arg.put("IsForce", isForce);// 上行：true : 挤登录 ;false:提示已登录
        arg.put("IsDataCompressed", false);// true : 压缩回传大数据流
        arg.put("IsAutoResumeSignIn", false);
        arg.put("ExtString4Machine", DeviceInfoUtils.getUtdid());
        arg.put("ClientToServer4TTL", GetLocalToHost4TTL(SandBoxInfoHelper.EMS.getEMSNServerHostName()));
        JResult result = EMSAPIRequestHelpers.Request(context, "UserSignIn", arg, true);
        LogUtils.logObject("EMS登录来源:" + origin);
        if (result.isOk()) {
            // The user session is cached before SetCallContext4ShopSecurityId, because the
            // security id is read back through CurUserSession().
            JSONObject pr = (JSONObject) result.ResponseData;
            // 人员令牌
            CacheHelper.getInstance().setEmsUserToken(new YtToken(pr.getString("Token"), pr.getLong("Expires")));
            // 人员会话信息
            CacheHelper.getInstance().setEmsUserSession(JSON.parseObject(pr.getString("UserSession"), UserSession.class));
            // 设置调用EMS的上下文密钥
            SandBoxInfoHelper.EMS.SetCallContext4ShopSecurityId(SandBoxInfoHelper.EMS.CurUserSession().SecurityId);
            //权限信息
            CacheHelper.getInstance().setEMSPurview(new EMSPurview(pr.getString("UserPurview"), pr.getString("RolePurview"), pr.getString("UserPurviewWhiteList"), pr.getString("RoleExt2Purview"), pr.getString("RoleExt3Purview")));
            //EMS商品对象
            CacheHelper.getInstance().setEmsProduct(JSON.parseObject(pr.getString("EMSProductInfo"), EMSProduct.class));
            //托运单自动终止信息
            CacheHelper.getInstance().setTraceAutoCloseMS(JSON.parseObject(pr.getString("TraceAutoCloseMS"), TraceAutoCloseMS.class));
            //获取zs编号
            if (pr.containsKey("SellerCode") && pr.containsKey("SellerCode4CurShop")) {
                // Seller codes are stored only when both keys are present; otherwise the cached
                // values are kept.
                CacheHelper.getInstance().setZsSellerCode(pr.getIntValue("SellerCode"));
                CacheHelper.getInstance().setZsSellerShopCode(pr.getIntValue("SellerCode4CurShop"));
            }
        }
        return result;
    }

    // 生成秘钥
    public String CreateSecretKey(String key) {
        // The lowercased device id and the given key are placed between fixed prefix and suffix
        // text before hashing.
        final String sKey = String.format("YOUR_SECRET_PREFIX%s%sYOUR_SECRET_SUFFIX",
                SandBoxInfoHelper.DeviceId().toLowerCase(),
                key);
        // The digest is lowercased and characters 8 to 19 are kept, giving a 12-character key.
        return HashUtil.digest(sKey).toLowerCase().substring(8, 20);
    }

    // 获取用户服务器TTL
    private int GetLocalToHost4TTL(String hostName) {
        // Ignores hostName and returns the same constant for every host.
        return 110;
    }

    /**
     * 退出登录
     *
     * @return
     */
    public JResult UserSignOut(Activity context) throws JSONException {
        try {
            JSONObject args = new JSONObject();
            // Signs out the user code from the cached session; any exception is printed and the
            // method returns null, so callers must check for null.
            args.put("UserCode", SandBoxInfoHelper.EMS.CurUserSession().getUser().Code);
            return EMSAPIRequestHelpers.Request(context, "UserSignOut", args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新用户信息
     */
    public void UserInfoUpdate(Activity context) {
        try {
            // Runs synchronously on the caller's thread, so it should not be called from the main
            // thread; no arguments are sent.
            JResult result = EMSAPIRequestHelpers.Request(context, "UserInfoUpdate", null);
            if (result.isOk()) {
                JSONObject pr = (JSONObject) result.ResponseData;
                UserSession userSession = JSON.parseObject(pr.getString("UserSession"), UserSession.class);
                User user = userSession.getUser();
                //更新用户信息
                CacheHelper.getInstance().setEmsUserSession(userSession);
                // 更新权限信息
                EMSPurview purview = CacheHelper.getInstance().getEMSPurview();
                // Without a cached purview a new one is created so the assignments below have a
                // target.
                if (purview == null) {
                    purview = new EMSPurview();
                }
                // Only these four fields are overwritten; UserPurviewWhiteList and any other
                // fields keep their cached values.
                purview.UserPurview = pr.getString("UserPurview");
                purview.RolePurview = pr.getString("RolePurview");
                purview.RoleExt2Purview = pr.getString("RoleExt2Purview");
                purview.RoleExt3Purview = pr.getString("RoleExt3Purview");
                CacheHelper.getInstance().setEMSPurview(purview);
                //更新角色信息
                Role role = JSON.parseObject(pr.getString("Role"), Role.class);
                Role roleExt2 = JSON.parseObject(pr.getString("RoleExt2"), Role.class);
                Role roleExt3 = JSON.parseObject(pr.getString("RoleExt3"), Role.class);
                //更新当前登录用户信息
                LoginUser loginInfo = CacheHelper.getInstance().getLoginUser();
                // The login user is only updated when one is cached. Role names change only for
                // roles present in the response; a missing role keeps its old name.
                if (loginInfo != null) {
                    EMSUser emsUser = loginInfo.EMSUser;
                    emsUser.UserName = user.Name;
                    emsUser.TPA_RC_UserHeadImageURL = user.TPA_RC_UserHeadImageURL;
                    //主角色编号
                    emsUser.RoleCode = user.RoleCode;
                    //辅助角色2编号
                    emsUser.RoleCodeExt2 = user.RoleCodeExt2;
                    //辅助角色3编号
                    emsUser.RoleCodeExt3 = user.RoleCodeExt3;
                    //角色相关权限
                    emsUser.RolePurview = purview.RolePurview;
                    //辅助角色2相关权限
                    emsUser.RoleExt2Purview = purview.RoleExt2Purview;
                    //辅助角色3相关权限
                    emsUser.RoleExt3Purview = purview.RoleExt3Purview;
                    //角色信息
                    if (role != null) {
                        emsUser.RoleName = role.Name;
                    }
                    //角色2信息
                    if (roleExt2 != null) {
                        emsUser.RoleExt2Name = roleExt2.Name;
                    }
                    //角色3信息
                    if (roleExt3 != null) {
                        emsUser.RoleExt3Name = roleExt3.Name;
                    }
                    //更新
                    CacheHelper.getInstance().setLoginUser(loginInfo);
                }
                // The update event is posted to the main thread only after every cache write
                // succeeds.
                SingletonAppExecutors.getInstance().postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        EventHelper.send("USER_INFO_UPDATE");
                    }
                });
            }
        } catch (Exception e) {
            // Any parse or cache failure is logged, and no update event is sent.
            LogUtils.logException(e);
        }

    }
}
