/*
 * Runs the sign-in and reconnect flows against remote services. login makes three calls in order
 * on the network executor: it resolves an identifier from ytCa, applies for an SSO token, then
 * signs in, stopping at the first failure. onResult hands the outcome to the main thread. reLogin
 * checks the BusHelper re-login flag, shows a progress dialog kept in the static reLoginDialog,
 * stops the heartbeat and push binding, clears the cached SSO token, replays login with cached
 * credentials and then connects the EMS server. ReLoginError is the shared failure path: it closes
 * dialogs, stops the heartbeat, offers a re-login dialog and clears the flag.
 */
package com.quatabex.ytmb.busi.login;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quatabex.ytmb.api.UserApi;
import com.quatabex.ytmb.callback.ResultCallback;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.EventHelper;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.helper.XgPushHelper;
import com.quatabex.ytmb.model.ytmb.LoginMsg;
import com.quatabex.ytmb.sandbox.busiHelper.ARKAPIBusiHelper;
import com.quatabex.ytmb.sandbox.busiHelper.EMSAPIBusiHelper;
import com.quatabex.ytmb.sandbox.model.JResult;
import com.quatabex.ytmb.service.HeartbeatService;
import com.quatabex.ytmb.ui.tool.ReLoginActivity;
import com.quatabex.ytmb.util.ActivityStack;
import com.quatabex.ytmb.util.AppLifecycle;
import com.quatabex.ytmb.util.DialogUtils;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.widget.ProgressDialogFragment;

public class LoginBusioperator {

    /**
     * Static so that ReLoginError and a later reLogin call can dismiss the dialog shown by an
     * earlier call.
     */
    private static ProgressDialogFragment reLoginDialog;

    /**
     * The finally block always clears the re-login flag, so an exception while showing dialogs
     * cannot leave reLogin refusing every later call.
     */
    private static void ReLoginError(final Activity activity, final String error) {
        try {
            BusHelper.hideSafetyVerificationDialog();
            DialogUtils.dismissFragmentDialog(reLoginDialog);
            //发广播停止心跳
            BusHelper.sendBroadcast(activity, "com.quatabex.ytmb.action.HeartbeatServiceStop");
            DialogUtils.showDialogWithTitle(activity, "重连失败", "异常信息:" + error, "重新登录", new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                    // The dialog's only button clears the stored login state instead of retrying
                    // the reconnect.
                    UserApi.getInstance().clearLoginState(activity);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            BusHelper.SetReLoginIng(false);
        }
    }

    /**
     * 登录
     */
    public static void login(String ytCa, String userCode, String pwd, ResultCallback callback) {
        // The remote calls run on the network executor. Each failure returns early with a message
        // naming the step that failed, and only the sign-in result's extraData reaches onSuccess.
        SingletonAppExecutors.getInstance().postNetworkIO(() -> {
            JResult _JResult = ARKAPIBusiHelper.getInstance().getYtIdByYtCa(ytCa);

            if (!_JResult.isOk()) {
                onResult(callback, "通过" + ytCa + "获取星云识别码异常:" + _JResult.ResponseMessage, true);
                return;
            }

            // Reached only after the identifier lookup succeeded; _JResult is reused for each
            // step.
            _JResult = ARKAPIBusiHelper.getInstance().ApplySSOToken();

            if (!_JResult.isOk()) {
                onResult(callback, "获取星云授权码:" + _JResult.ResponseMessage, true);
                return;
            }

            _JResult = ARKAPIBusiHelper.getInstance().YTMBUserSignIn(userCode, pwd);
            if (!_JResult.isOk()) {
                onResult(callback, "登录星云助手服务器:" + _JResult.ResponseMessage, true);
                return;
            }

            onResult(callback, _JResult.extraData, false);
        });
    }

    /**
     * A null callback drops the result; otherwise onError or onSuccess is posted to the main
     * thread.
     */
    private static void onResult(ResultCallback callback, Object object, boolean isError) {
        if (callback == null)
            return;

        SingletonAppExecutors.getInstance().postMainThread(new Runnable() {
            @Override
            public void run() {
                if (isError)
                    callback.onError(object);
                else
                    callback.onSuccess(object);
            }
        });
    }

    /**
     * 重连
     */
    public static void reLogin(final Activity context, com.quatabex.ytmb.net.callback.ResultCallback<JResult> resultCallback) {
        // Uses the default progress message.
        reLogin(context, "正在进行重连中...", resultCallback);
    }

    /**
     * 重连
     */
    public static void reLogin(final Activity context, String message, com.quatabex.ytmb.net.callback.ResultCallback<JResult> resultCallback) {
        try {
            // While a re-login is in progress, later calls return without ever calling
            // resultCallback.
            if (BusHelper.getReLoginIng()) {
                return;
            }

            if (context == null)
                return;

            DialogUtils.dismissFragmentDialog(reLoginDialog);
            // Set before any work; cleared again on success and in ReLoginError.
            BusHelper.SetReLoginIng(true);

            reLoginDialog = ProgressDialogFragment.show(context, "", message, true);

            //停止心跳
            BusHelper.sendBroadcast(context, "com.quatabex.ytmb.action.HeartbeatServiceStop");
            //解除推送账号绑定
            XgPushHelper.getInstance().unregisterAccount(context, null);
            //重置EMS链接状态
            EMSAPIBusiHelper.getInstance().SetEmsServerState(-1);

            // The credentials are read before the SSO token is cleared. A missing LoginMsg ends
            // the flow through ReLoginError without calling resultCallback.
            LoginMsg loginMsg = CacheHelper.getInstance().getLoginMsg();


            CacheHelper.getInstance().setSSOToken(null);

            if (loginMsg == null) {
                ReLoginError(context, "登录信息丢失");
                return;
            }

            // login's callbacks arrive on the main thread through onResult.
            login(loginMsg.ytca, loginMsg.userCode, loginMsg.pwd, new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    UserApi.getInstance().connectEmsServer(context, true, true, new EMSAPIBusiHelper.EMSAPIBusiCallBack() {
                        @Override
                        public void onResult(JResult result) {
                            if (result.isOk()) {
                                BusHelper.SetReLoginIng(false);
                                //启动心跳
                                HeartbeatService.startHeartbeat("com.quatabex.ytmb.action.HeartbeatServiceStart");

                                if (AppLifecycle.isMainProcessForeground()) {
                                    ToastUtils.showShortStyledToast("重连成功");
                                }
                                ActivityStack.getInstance().finishActivitiesOfClass(ReLoginActivity.class);
                                EventHelper.post("MAIN_RELOGIN_SUCCESS", new Object[0]);

                                if (resultCallback != null)
                                    resultCallback.onSuccess(result);
                            } else {
                                ReLoginError(context, result.ResponseMessage);
                                if (resultCallback != null)
                                    resultCallback.onError();
                            }
                            // Runs on both branches. On failure ReLoginError has already dismissed
                            // the dialog, so this call matters on the success path.
                            DialogUtils.dismissFragmentDialog(reLoginDialog);
                        }
                    });
                }

                @Override
                public void onError(Object error) {
                    // error is the message string built in login, so toString yields the error text.
                    ReLoginError(context, error.toString());
                    if (resultCallback != null)
                        resultCallback.onError();
                }
            });
        } catch (Exception ex) {
            // An exception thrown during setup takes the same failure path, which also clears the
            // re-login flag.
            ReLoginError(context, ex.getMessage());
            ex.printStackTrace();
        }
    }
}
