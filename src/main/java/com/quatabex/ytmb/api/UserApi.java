/*
 * A singleton client for the user-facing server endpoints. Most methods build an ApiRequest for
 * one path with the calling Activity, add named parameters and pass the caller's JsonCallback to
 * send, so results arrive through that callback. fetchEmsNServer instead sends blocking and stores
 * the parsed EMS server in CacheHelper. logout signs out on the server and, on success, calls
 * clearLoginState. That method stops the heartbeat, push, IM and notifications, clears cached
 * login data, then closes every activity and opens the login page. fetchEnvironmentData and
 * updateUserConfig also write into CacheHelper.
 */
package com.quatabex.ytmb.api;

import android.app.Activity;
import android.content.Context;

import com.lzy.okgo.OkGo;
import com.tencent.android.tpush.XGPushConfig;
import com.quatabex.ytmb.net.callback.ApiRequest;
import com.quatabex.ytmb.net.callback.JsonCallback;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.EventHelper;
import com.quatabex.ytmb.helper.JsonHelper;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.helper.XgPushHelper;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.core.EnvironmentData;
import com.quatabex.ytmb.model.ems.EMSNServer;
import com.quatabex.ytmb.model.ems.EMSUser;
import com.quatabex.ytmb.model.ytmb.LoginUser;
import com.quatabex.ytmb.notification.DeliveryNotification;
import com.quatabex.ytmb.sandbox.busiHelper.EMSAPIBusiHelper;
import com.quatabex.ytmb.sandbox.core.SandBoxInfoHelper;
import com.quatabex.ytmb.util.ActivityStack;
import com.quatabex.ytmb.util.AppLifecycle;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.NotifyUtil;
import com.quatabex.ytmb.util.ThreadPoolManager;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.widget.ProgressDialogFragment;
import com.quatabex.ytmb.widget.dsbridge.DWebView;

import io.rong.imkit.RongIM;

import java.lang.ref.WeakReference;

/**
 * 用户api
 */

public class UserApi {

    /**
     * Volatile so that a thread reading the field outside the lock in getInstance sees either null
     * or a fully constructed UserApi, which the double-checked locking relies on.
     */
    volatile private static UserApi instance;

    public static UserApi getInstance() {

        // The unsynchronized check skips the lock once the instance exists. The second check
        // inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (UserApi.class) {
                if (instance == null) {
                    instance = new UserApi();
                }
            }
        }
        return instance;
    }


    /**
     * 待办标记已读
     *
     * @param code    代办ID
     * @param handler 请求回调
     */
    public void markRemainToBeDoneRead(final Activity activity, int code, final JsonCallback handler) {
        // Marks a single to-do read by its numeric code; the server reply goes straight to the
        // caller's handler.
        ApiRequest request = new ApiRequest(activity, "sys/userremaintobedonemarkread");
        request.addParam("code", code);
        request.send(handler);
    }

    /**
     * 工作台消息中心待办事项概要
     */
    public void queryRemainToBeDoneForIndex(final Activity activity, final JsonCallback callback) {
        ApiRequest request = new ApiRequest(activity, "sys/userremaintobedonequery4index");
        request.send(callback);
    }


    /**
     * 查询待办类型
     */
    public void queryRemainToBeDoneTypes(final Activity activity, final JsonCallback callback) {
        ApiRequest request = new ApiRequest(activity, "sys/userremaintobedonetypequery");
        request.send(callback);
    }

    /**
     * 查询用户工具设置
     */
    public void getToolsSetting(final Activity activity, final JsonCallback callback) {
        ApiRequest request = new ApiRequest(activity, "sys/usertoolssettingget");
        request.send(callback);
    }


    /**
     * 插入工具设置
     *
     * @param settings 工具设置集合
     */
    public void insertToolsSetting(final Activity activity, String settings, final JsonCallback callback) {
        ApiRequest request = new ApiRequest(activity, "sys/usertoolssettinginsert");
        // The settings collection arrives already encoded as one string and is forwarded unchanged
        // under the key settings.
        request.addParam("settings", settings);
        request.send(callback);
    }

    /**
     * 获取快递员列表
     *
     * @param userRemainToBeDoneCode 待办Code
     */
    public void queryEmsUsersForDeliver(final Activity activity, int userRemainToBeDoneCode, final JsonCallback callback) {
        ApiRequest request = new ApiRequest(activity, "sys/emsuserquery4deliver");
        // The to-do code is sent under the key userRemainToBeDoneCode, so the query is scoped to
        // that one item.
        request.addParam("userRemainToBeDoneCode", userRemainToBeDoneCode);
        request.send(callback);
    }


    /**
     * 查询当前用户门店下的用户列表
     */
    public void queryEmsUsersSameShop(final Activity activity, final JsonCallback callback) {
        ApiRequest request = new ApiRequest(activity, "sys/emsuserquery4sameshop");
        request.send(callback);
    }

    /**
     * 拨打客户手机获取主被叫信息
     *
     * @param usercode   快递员编码
     * @param ytid       客户编码
     */
    public void getEmsUserRcInfo(final Activity activity, String usercode, String ytid, final JsonCallback callback) {
        ApiRequest request = new ApiRequest(activity, "sys/emsuserrcinfoget");
        // Both identifiers are sent as strings under the keys usercode and ytid.
        request.addParam("usercode", usercode);
        request.addParam("ytid", ytid);
        request.send(callback);
    }

    /**
     * (pda)转交派件
     *
     * @param code    待办ID
     * @param userUid 业务员UID
     * @param handler 请求回调
     */
    public void deliverRemainToBeDone(final Activity activity, int code, int userUid, final JsonCallback handler) {
        ApiRequest request = new ApiRequest(activity, "sys/userremaintobedonedeliver");
        request.addParam("code", code);
        // The target user's UID goes under the key newEMSUID, not userUid, so renaming either side
        // must keep this key in step with the server.
        request.addParam("newEMSUID", userUid);
        request.send(handler);
    }

    /**
     * 获取连接服务地址
     */
    public void fetchEmsNServer() {
        try {
            // Returns without doing anything when no user is logged in, because the shop code
            // comes from the cached login user.
            LoginUser loginUser = CacheHelper.getInstance().getLoginUser();
            if (null == loginUser) {
                return;
            }
            EMSUser emsUser = loginUser.EMSUser;
            // There is no Activity parameter, so the top activity from ActivityStack supplies the
            // request context; YTID and ShopCode come from the cache.
            ApiRequest apiRequest = new ApiRequest(ActivityStack.findTopActivity(), "sys/emsnserverget");
            apiRequest.addParam("YTID", CacheHelper.getInstance().getYTID());
            apiRequest.addParam("ShopCode", emsUser.ShopCode);
            // The blocking send makes the caller wait for the reply, which is parsed as
            // EMSNServer. The cache is updated only when the result is non-null and OK; otherwise
            // the previously cached server stays.
            BaseModel baseModel = JsonHelper.parseBaseModel(apiRequest.sendBlocking(), EMSNServer.class);
            if (null != baseModel && baseModel.isOk()) {
                CacheHelper.getInstance().setEMSNServer((EMSNServer) baseModel.ResponseData);
            }
        } catch (Exception e) {
            // Any failure, including a null EMSUser on the login user, is printed and swallowed,
            // so the caller gets no signal that the fetch failed.
            e.printStackTrace();
        }
    }

    public void clearAppCache(Context context) {
        // Only delegates to ActivityStack's exitApp with the given context.
        ActivityStack.getInstance().exitApp(context);
    }

    // Begin. 系统功能项管理

    /**
     * 根据功能域获取系统功能项
     *
     * @param funcDomain 功能域
     */
    public void querySysFunctions(final Activity activity, String funcDomain, final JsonCallback callback) {
        ApiRequest request = new ApiRequest(activity, "sys/sysfunctionquery");
        // funcDomain selects which functional area's items are returned to callback.
        request.addParam("funcDomain", funcDomain);
        request.send(callback);
    }

    /**
     * 获取所有分配有权限的功能
     */
    public void querySysFunctionsAll(final Activity activity, final JsonCallback callback) {
        ApiRequest request = new ApiRequest(activity, "sys/sysfunctionqueryall");
        request.send(callback);
    }

    // End. 系统功能项管理

    // Begin. 重大通知管理

    /**
     * 获取消息中心重要通知
     */
    public void getMajorImportant(final Activity activity, final JsonCallback callback) {
        ApiRequest request = new ApiRequest(activity, "sys/getMajorImportant");
        request.send(callback);
    }

    // End. 重大通知管理

    // Begin. 待办提醒管理

    /**
     * 用户待办提醒查询
     *
     * @param basicType 待办类型
     * @param pageIndex 页码
     * @param handler   请求回调
     */
    public void queryRemainToBeDone(final Activity activity, String basicType, int pageIndex, final JsonCallback handler) {
        ApiRequest request = new ApiRequest(activity, "sys/userremaintobedonequery");
        // pageIndex selects the page, and basicType goes under basic_Type, the same key used by
        // the batch mark-read and clear-read calls.
        request.addParam("pageIndex", pageIndex);
        request.addParam("basic_Type", basicType);
        request.send(handler);
    }
    // End. 待办提醒管理

    /**
     * 连接EmsServer，并返回结果
     *
     * @param isIntercept 是否拦截Toast提示
     * @param isShowToast 是否显示Toast提示
     * @param callBack    回调处理
     */
    public void connectEmsServer(final Activity activity, boolean isIntercept, boolean isShowToast, EMSAPIBusiHelper.EMSAPIBusiCallBack callBack) {
        // The activity is wrapped in a WeakReference so the EMS helper does not keep it alive if
        // the connection outlives the screen; both flags are forwarded unchanged.
        EMSAPIBusiHelper.getInstance().connectionEmsServer(new WeakReference<Activity>(activity), isIntercept, isShowToast, callBack);
    }

    /**
     * 注销
     */
    public void logout(final Activity activity) {
        // The progress dialog appears before any network work and is dismissed in onFinish.
        final ProgressDialogFragment progressDialog = ProgressDialogFragment.show(activity, "", "注销中...");
        // The push token is read before the account is unregistered and then sent with the logout
        // request. Unregistering happens immediately, before the server replies.
        String XgDeviceToken = XGPushConfig.getToken(AppLifecycle.getApplication());
        XgPushHelper.getInstance().unregisterAccount(AppLifecycle.getApplication(), null);
        ApiRequest request = new ApiRequest(activity, "sys/userlogout");
        request.addParam("xgDeviceToken", XgDeviceToken);
        request.send(new JsonCallback<BaseModel>(Object.class) {
            @Override
            public void onError(String msg) {
                // On error only a toast is shown; heartbeat, caches and login state stay as they
                // were.
                ToastUtils.showLongToast(msg);
            }

            @Override
            public void onSuccess(BaseModel baseModel) {
                // Teardown happens only when the server logout succeeds. clearLoginState later
                // repeats the heartbeat stop and the EMS state -1.
                if (baseModel.isOk(true)) {
                    //停心跳服务
                    BusHelper.sendBroadcast(activity, "com.quatabex.ytmb.action.HeartbeatServiceStop");
                    //STOP Heartbeat Task
                    EMSAPIBusiHelper.getInstance().SetEmsServerState(-1);
                    //用户签退过程
                    ThreadPoolManager.execute(new Runnable() {
                        // UserSignOut runs on a pool thread, so clearLoginState below proceeds
                        // without waiting for it.
                        @Override
                        public void run() {
                            //用户签退过程
                            EMSAPIBusiHelper.getInstance().UserSignOut(activity);
                        }
                    });

                    clearLoginState(activity);
                }
            }

            @Override
            public void onFinish() {
                // The dialog from the start of logout is dismissed here, not in onSuccess or
                // onError.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * 清除登陆状态
     */
    public void clearLoginState(final Activity activity) {
        //移除消息活动
        try {
            // Does not depend on logout having run. It repeats the heartbeat stop, EMS state -1
            // and push unregister, so it can also drop a session locally on its own.
            BusHelper.sendBroadcast(activity, "com.quatabex.ytmb.action.HeartbeatServiceStop");
            //STOP Heartbeat Task
            EMSAPIBusiHelper.getInstance().SetEmsServerState(-1);
            //停止消息接收
            XgPushHelper.getInstance().unregisterAccount(AppLifecycle.getApplication(), null);
            // Ends the RongIM session so this user's IM connection does not survive the local
            // logout.
            RongIM.getInstance().logout();
            //停止跟踪服务
            EventHelper.post("STOP_TRAC_EHEARTBEAT_SERVICE");
            //注销app的一些操作监听事件
            DeliveryNotification.getInstance().release();
            //清空网络请求
            OkGo.getInstance().cancelAll();
            //清除沙盒服务回调实例
            SandBoxInfoHelper.EMS.mValue4CallContext4Shop = null;
            //清除登录数据缓存
            CacheHelper.getInstance().clear();
            //清除上次检测安全的时间
            BusHelper.clearLastSafetyVerificationTime();
            //清除所有通知
            NotifyUtil.cancelAllNotifications(activity);
            //更新App小部件
            BusHelper.updateAppWidget(activity);
        } catch (Exception ex) {
            // Teardown failures are only logged. Closing all activities and opening login below
            // are outside the try, so they still run after a failed step.
            LogUtils.logException(ex);
        }
        //销毁页面
        ActivityStack.getInstance().finishAllActivities();
        //跳转到登录页
        Navigator.openLogin(activity, null);
    }

    /**
     * 获取环境数据
     */
    public void fetchEnvironmentData(final Activity activity) {
        ApiRequest request = new ApiRequest(activity, "sys/runenvironmentdataget");
        request.send(new JsonCallback<BaseModel<EnvironmentData>>(EnvironmentData.class) {
            @Override
            public void onSuccess(BaseModel<EnvironmentData> data) {
                // A non-OK response leaves the cached environment data untouched.
                if (data.isOk()) {
                    // Old data must be read before setEnvironmentData overwrites it, because the
                    // HtmlVersion comparison needs both values.
                    EnvironmentData oldData = CacheHelper.getInstance().getEnvironmentData();
                    EnvironmentData newData = data.ResponseData;
                    // On the first fetch there is no old data, so the web cache is kept. Otherwise
                    // a cached "1.2" and a new "1.3" clear DWebView's cache, while equal versions
                    // keep it; the new HtmlVersion must be non-null for the equals call.
                    if (oldData != null) {
                        //服务器版本更新时清理DWebView中缓存的html页面
                        if (!newData.HtmlVersion.equals(oldData.HtmlVersion))
                            DWebView.clearCache();
                    }
                    CacheHelper.getInstance().setEnvironmentData(newData);
                }
            }
        });
    }

    /**
     * 最近使用的系统功能
     */
    public void querySysFunctionsRecent(final Activity activity, final JsonCallback callback) {
        ApiRequest request = new ApiRequest(activity, "sys/sysfunctionquery4recent");
        request.send(callback);
    }

    /**
     * 记录功能项使用
     *
     * @param encode   功能Code
     */
    public void recordFunctionUsage(final Activity activity, String encode, final JsonCallback callback) {
        ApiRequest request = new ApiRequest(activity, "sys/sysfunctionusinginsert");
        // Error toasts are switched off for this request, so a failed usage record is reported
        // only through callback.
        request.setShowErrorToast(false);
        request.addParam("encode", encode);
        request.send(callback);
    }

    //--------------------------------------------------------
    // Begin.  消息中心
    //--------------------------------------------------------

    /**
     * 是否闪动系统Tab
     */
    public void getSysTabDisplay(final Activity activity, final JsonCallback callback) {
        ApiRequest request = new ApiRequest(activity, "sys/SysTabIsDisplayGet");
        request.send(callback);
    }

    //--------------------------------------------------------
    // End.  消息中心
    //--------------------------------------------------------

    //--------------------------------------------------------
    // Begin. 我的
    //--------------------------------------------------------

    /**
     * 普通用户激活
     */
    public void activateUser(final Activity activity, final JsonCallback callback) {
        ApiRequest request = new ApiRequest(activity, "sys/UserActivation");
        request.send(callback);
    }

    /**
     * 获取用户配置
     */
    public void getUserConfig(final Activity activity, final JsonCallback callback) {
        ApiRequest request = new ApiRequest(activity, "sys/userConfigGet");
        request.send(callback);
    }

    /**
     * 用户配置修改
     */
    public void updateUserConfig(final Activity activity, boolean isEnableReceiptNotice, final JsonCallback callback) {
        ApiRequest request = new ApiRequest(activity, "sys/userConfigUpdate");
        // The boolean is sent under the key isEnableReceiptNotice.
        request.addParam("isEnableReceiptNotice", isEnableReceiptNotice);
        request.send(callback);
        // The local receipt flag is stored right after sending, not in the callback, so it holds
        // the requested value whatever the server replies.
        CacheHelper.getInstance().setReceiptState(isEnableReceiptNotice);
    }

    //--------------------------------------------------------
    // End. 我的
    //--------------------------------------------------------

    /**
     * 待办消息列表批量标记已读
     *
     * @param basicType      待办类型
     * @param filterIsHandle 标记已读
     */
    public void batchMarkRemainRead(final Activity activity, String basicType, boolean filterIsHandle, final JsonCallback callback) {
        ApiRequest request = new ApiRequest(activity, "sys/userremaintobedonebatchmarkread");
        // basicType goes under basic_Type and filterIsHandle under markRead, so one call covers
        // every to-do of that type.
        request.addParam("basic_Type", basicType);
        request.addParam("markRead", filterIsHandle);
        request.send(callback);
    }

    /**
     * 清除已读待办
     *
     * @param basicType 待办类型
     */
    public void clearReadRemainToBeDone(final Activity activity, String basicType, final JsonCallback callback) {
        ApiRequest request = new ApiRequest(activity, "sys/userremaintobedoneclearhasread");
        // Scoped to one to-do type through basic_Type, like the batch mark-read call.
        request.addParam("basic_Type", basicType);
        request.send(callback);
    }

    /**
     * 待办延期配送时间
     *
     * @param code         待办Code
     * @param newSetTime   延迟期限时间
     */
    public void delayRemainToBeDone(final Activity activity, int code, String newSetTime, final JsonCallback callback) {
        ApiRequest request = new ApiRequest(activity, "sys/userremaintobedonedelay");
        // newSetTime is sent unparsed under remainTime, so its format is not checked on this side.
        request.addParam("code", code);
        request.addParam("remainTime", newSetTime);
        request.send(callback);
    }

    /**
     * 待办置顶或取消置顶
     *
     * @param code         待办Code
     * @param isTop   是否置顶
     */
    public void setRemainTopOrCancel(final Activity activity, int code, boolean isTop, final JsonCallback callback) {
        ApiRequest request = new ApiRequest(activity, "sys/userremaintobedonesettoporcancel");
        // One endpoint both pins and unpins; isTop chooses which, and code picks the to-do.
        request.addParam("isTop", isTop);
        request.addParam("code", code);
        request.send(callback);
    }

    /**
     * 待办处理-忽略
     *
     * @param code         待办Code
     */
    public void ignoreRemainToBeDone(final Activity activity, int code, final JsonCallback callback) {
        ApiRequest request = new ApiRequest(activity, "sys/userremaintobedoneignore");
        // Ignoring a to-do needs only its code; the result reaches callback.
        request.addParam("code", code);
        request.send(callback);
    }
}
