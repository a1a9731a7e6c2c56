/*
 * Bridges JavaScript calls from a web page into native code. The page calls an annotated method
 * with a JSON object whose Action or methodName string selects a branch, and the reply is a
 * JResult serialized to JSON with null fields kept. Synchronous methods return that string
 * directly. Asynchronous ones deliver it through a CompletionHandler, either from a trace,
 * heartbeat or request-helper callback or from a pool thread. All entry points share a weakly held
 * activity and refresh layout, and after recycler clears them most methods return early or skip
 * the UI work.
 */
package com.quatabex.ytmb.ui.web;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.gyf.immersionbar.ImmersionBar;
import com.quatabex.ytmb.net.callback.JsonCallback;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.busi.login.LoginBusioperator;
import com.quatabex.ytmb.notification.DeliveryNotification;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.ErrorMessageManager;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.ems.EMSUser;
import com.quatabex.ytmb.model.ytmb.CustomerSummary;
import com.quatabex.ytmb.model.ytmb.LoginUser;
import com.quatabex.ytmb.sandbox.busiHelper.EMSAPIBusiHelper;
import com.quatabex.ytmb.sandbox.core.SandBoxInfoHelper;
import com.quatabex.ytmb.sandbox.model.JResult;
import com.quatabex.ytmb.sandbox.request.ARKAPIRequestHelpers;
import com.quatabex.ytmb.sandbox.request.BYWAPIRequestHelpers;
import com.quatabex.ytmb.sandbox.request.EMSAPIRequestHelpers;
import com.quatabex.ytmb.sandbox.request.NBSAPIRequestHelpers;
import com.quatabex.ytmb.service.HeartbeatService;
import com.quatabex.ytmb.util.ActivityStack;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.ThreadPoolManager;
import com.quatabex.ytmb.util.DeviceInfoUtils;
import com.quatabex.ytmb.util.DialogUtils;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.DimenUtils;
import com.quatabex.ytmb.widget.ProgressDialogFragment;
import com.quatabex.ytmb.widget.dsbridge.CompletionHandler;
import com.quatabex.ytmb.widget.dsbridge.OnReturnValue;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

// Js调用Android的时候提供接口的方式
public class JsApi {
    /**
     * Held weakly so the bridge, which the WebView keeps alive, does not pin the activity; get()
     * may return null once the activity is gone, and the field itself is null after recycler.
     */
    private WeakReference<Activity> mContext;
    /**
     * Stays null when the constructor gets no layout, so forwarding in call4SandBox and reloading
     * in isExitsPagePullRefersh are then skipped.
     */
    private WeakReference<WebRefershLayout> mWebLayout;
    private int mHasCode;

    public JsApi(Activity context, WebRefershLayout webLayout, int hasCode) {
        mContext = new WeakReference<>(context);
        // Only the context is always wrapped; a null layout leaves the field null rather than a
        // reference to null.
        if (webLayout != null) {
            mWebLayout = new WeakReference<>(webLayout);
        }
        mHasCode = hasCode;
    }

    /**
     * Reacts to API result codes after an asynchronous request: an expired-login code starts
     * reLogin, "506" logs out and re-logs only while a user is cached, and "504" asks for a fresh
     * system token. The expiry check runs first, so a code it treats as expired never reaches the
     * 506 or 504 branches. Does nothing when the bridge is recycled, the activity is gone or the
     * result is null.
     */
    private void requestFilter(JResult jrlt) {
        if (mContext == null || mContext.get() == null || jrlt == null) {
            return;
        }
        // 如果Api返回结果码是过期的
        if (ErrorMessageManager.getInstance().isLoginExpired(jrlt.ResponseCode)) {
           LoginBusioperator.reLogin(mContext.get(), null);
        } else if ("506".equals(jrlt.ResponseCode) && CacheHelper.getInstance().getLoginUser() != null) {
            Navigator.logoutAndReLogin(mContext.get(), jrlt.ResponseCode, jrlt.ResponseMessage);
        } else if ("504".equals(jrlt.ResponseCode)) {
            EMSAPIBusiHelper.getInstance().SysTokenGet(mContext.get());
        }
    }

    /**
     * 调用沙盒的方法
     * @param json 约定好的数据键值对
     * @return 沙盒接口返回的数据
     */
    @JavascriptInterface
    public String call4SandBox(JSONObject json){
        LogUtils.logObject("JS调用了客户端的方法" + json);
        // Code "1" is the reply for any action not listed below, but such an action is still
        // forwarded to the layout.
        JResult jr = new JResult("1", "未知的请求操作");
        try {
            // A missing Action makes getString throw; the outer catch then returns the default
            // reply and nothing is forwarded.
            String action = json.getString("Action").trim();
            // ActionValue defaults to the string "false"; a failure reading it is only printed, so
            // the action still goes ahead.
            String actionValue = "false";
            try{
                if(json.has("ActionValue")){
                    actionValue = json.getString("ActionValue");
                }
            }catch (Exception e){e.printStackTrace();}
            // These replies only acknowledge receipt; the actual work happens in webSandBoxAction
            // on the layout, and the reply code does not depend on its outcome.
            if("pageBack".equals(action)){
                jr = new JResult("0", "后退页面成功");
            }else if("setPullRefresh".equals(action)){
                jr = new JResult("0", "设置下拉刷新状态产成功");
            }else if("saveImage".equals(action) || "share".equals(action) ||
                    "goHome".equals(action) || "shareImg".equals(action) ||
                    "copyText".equals(action) || "openNav4Address".equals(action) ||
                    "openNav4Coordinate".equals(action) || "autoRotating".equals(action) ||
                    "openQrScan".equals(action) || "nativeNotice".equals(action) ||
                    "openMainPage".equals(action) || "ArousePayment".equals(action) ||
                    "openYtBrowser".equals(action) || "reLogin".equals(action) ||
                    "playSound".equals(action) || "openBrowser".equals(action) ||
                    "loadIndex".equals(action) || "openConversation".equals(action) ||
                    "reload".equals(action)){
                jr = new JResult("0", "请求已经发送");
            }
            // 通知给外部浏览器，action设置进去
            WeakReference<WebRefershLayout> layoutRef = mWebLayout;
            if(layoutRef != null)
                layoutRef.get().getWebJsApi().webSandBoxAction(action, actionValue);
        }catch (Exception e){
            e.printStackTrace();
        }
        // WriteMapNullValue keeps null fields in the output so the page always sees every JResult
        // key.
        return JSON.toJSONString(jr, SerializerFeature.WriteMapNullValue);
    }

    /**
     * JS采用异步方式调用沙盒方法
     * @param json json对象
     * @param completionHandler 异步监听
     */
    @JavascriptInterface
    public void call4SandBoxAsync(JSONObject json, final CompletionHandler<String> completionHandler) throws JSONException {
        // 如果外界不需要或者无法处理
        try {
            // Returning here, or for a null json, ends the call without invoking
            // completionHandler.
            if(mContext == null){
                return;
            }
            if(json == null){
                return;
            }
            // Missing keys leave empty strings, which fall to the default branch and reply with
            // code "-100".
            String action = "";
            String actionValue = "";
            if(json.has("Action")){
                action = json.getString("Action");
            }
            if(json.has("ActionValue")){
                actionValue = json.getString("ActionValue");
            }
            // 未知的结果
            final JResult jrlt = new JResult("-100", "未知的请求结果");
            switch (action){
                case "starTrace": // 开启鹰眼服务
                    // The dialog is dismissed in both the success and error callback before
                    // replying, so it stays up until the trace watcher reports.
                    final ProgressDialogFragment startingDialog = DialogUtils.showProgressDialog(mContext.get(), "", "启动鹰眼服务中...", true);
                    DeliveryNotification.getInstance().watchTraceState(mContext.get(), new DeliveryNotification.TraceErrorCallback() {
                        @Override
                        public void onError(String message) {
                            jrlt.ResponseMessage = message;
                            DialogUtils.dismissFragmentDialog(startingDialog);
                            completionHandler.complete(JSON.toJSONString(jrlt, SerializerFeature.WriteMapNullValue));
                        }
                        @Override
                        public void onSuccess() {
                            jrlt.ResponseCode = "0";
                            jrlt.ResponseMessage = "开启成功";
                            DialogUtils.dismissFragmentDialog(startingDialog);
                            completionHandler.complete(JSON.toJSONString(jrlt, SerializerFeature.WriteMapNullValue));
                        }
                    });
                    break;
                case "stopTrace":// 停止鹰眼服务
                    final ProgressDialogFragment stoppingDialog = DialogUtils.showProgressDialog(mContext.get(), "", "停止鹰眼服务中...", true);
                    // The reply waits until the observer registered here is notified of success or
                    // error.
                    DeliveryNotification.getInstance().addObserver(new DeliveryNotification.Observer() {
                        @Override
                        public void onError(String message) {
                            jrlt.ResponseMessage = message;
                            DialogUtils.dismissFragmentDialog(stoppingDialog);
                            completionHandler.complete(JSON.toJSONString(jrlt, SerializerFeature.WriteMapNullValue));
                        }

                        @Override
                        public void onSuccess() {
                            jrlt.ResponseCode = "0";
                            jrlt.ResponseMessage = "停止成功";
                            DialogUtils.dismissFragmentDialog(stoppingDialog);
                            completionHandler.complete(JSON.toJSONString(jrlt, SerializerFeature.WriteMapNullValue));
                        }
                    });
                    break;
                case "refershUndoneTakeDelivery": // 刷新心跳服务配置
                    // Reply is code "0" with a fixed message on success, or "-100" with the
                    // callback's error message.
                    HeartbeatService.onConfigEvent(new JsonCallback<BaseModel<Object>>(Object.class) {
                        @Override
                        public void onSuccess(BaseModel<Object> data) {
                            jrlt.ResponseCode = "0";
                            jrlt.ResponseMessage = "刷新成功";
                            completionHandler.complete(JSON.toJSONString(jrlt, SerializerFeature.WriteMapNullValue));
                        }

                        @Override
                        public void onError(String msg) {
                            jrlt.ResponseMessage = msg;
                            completionHandler.complete(JSON.toJSONString(jrlt, SerializerFeature.WriteMapNullValue));
                        }
                    });
                    break;
                default:
                    completionHandler.complete(JSON.toJSONString(jrlt, SerializerFeature.WriteMapNullValue));
                    break;
            }
        }
        catch (Exception e)
        {
            // Any exception, including a failed JSON read, replies "-100" with the exception text;
            // this path serializes without WriteMapNullValue, so null fields are left out.
            completionHandler.complete(JSON.toJSONString(new JResult("-100", "请求时，转换数据失败：" + e.getMessage())));
        }
    }


    /**
     * EMS微服务接口异步通信方法
     *
     * @param json              json对象
     * @param completionHandler 异步监听
     */
    @JavascriptInterface
    public void callEMSAsync(final JSONObject json, final CompletionHandler<String> completionHandler) throws JSONException {
        // The request helpers run on a pool thread, off the calling bridge thread, so
        // completionHandler is also called from that pool thread.
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null json returns without calling completionHandler.
                    if (json == null) {
                        return;
                    }
                    String method = "";
                    String objectType = "";
                    if (json.has("methodName")) {
                        method = json.getString("methodName");
                    }
                    if (json.has("requestType")) {
                        objectType = json.getString("requestType");
                    }

                    JResult jrlt = new JResult("-100", "未知的请求结果");
                    // A blank or "EMS" requestType goes to the EMS helper, the only one given the
                    // activity; after recycler that call is skipped and the "-100" default is
                    // returned, as it is for any unrecognised requestType.
                    if (StringUtils.isBlank(objectType) || "EMS".equals(objectType)) {
                        if(mContext != null){
                            // json.toString() followed by JSON.parseObject turns the org.json
                            // object into a fastjson object; the whole request, methodName and
                            // requestType included, is passed on.
                            jrlt = EMSAPIRequestHelpers.Request(mContext.get(), method, JSON.parseObject(json.toString()));
                        }
                    }else if ("NBS".equals(objectType)) {
                        jrlt = NBSAPIRequestHelpers.Request(method, JSON.parseObject(json.toString()));
                    } else if ("BYW".equals(objectType)) {
                        jrlt = BYWAPIRequestHelpers.Request(method, JSON.parseObject(json.toString()));
                    } else if ("ARK".equals(objectType)) {
                        jrlt = ARKAPIRequestHelpers.Request(method, JSON.parseObject(json.toString()), false);
                    }

                    // Filtering runs before replying, so relogin or token refresh starts while the
                    // page still receives the unmodified result.
                    requestFilter(jrlt);
                    // 原样返回API的结果，NULL值也要转换
                    completionHandler.complete(JSON.toJSONString(jrlt, SerializerFeature.WriteMapNullValue));
                } catch (Exception e) {
                    // Same fallback as the other async method: code "-100" with the exception
                    // text, without WriteMapNullValue.
                    completionHandler.complete(JSON.toJSONString(new JResult("-100", "请求时，转换数据失败：" + e.getMessage())));
                }
            }
        });
    }

    /**
     * EMS微服务接口同步通信方法
     *  @param json JSON对象
     * @return 返回EMS服务数据
     */
    @JavascriptInterface
    public String callEMSSync(JSONObject json) {
        // After recycler this returns an empty string rather than a JResult JSON.
        if (mContext == null) {
            return "";
        }
        String methodName = "";
        // Every branch and the catch assign jrlt, so the serialization below never sees this
        // initial null.
        JResult jrlt = null;
        try {
            if (json.has("methodName")) {
                methodName = json.getString("methodName");
            }
            // A missing methodName stays empty and hits the default branch with code "1"; a null
            // json throws at has() and is caught as "-100".
            switch (methodName) {
                case "UserInfoGet":
                    // Needs a cached login user that carries an EMSUser; otherwise the reply is
                    // code "1".
                    LoginUser lu = CacheHelper.getInstance().getLoginUser();
                    if (lu != null && lu.EMSUser != null) {
                        EMSUser user = lu.EMSUser;
                        com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
                        obj.put("EMSUID", user.EMSUID);
                        obj.put("UserCode", user.UserCode);
                        obj.put("UserName", user.UserName);
                        obj.put("ShopCode", user.ShopCode);
                        // Values here mix the cached user with SandBoxInfoHelper lookups; an
                        // exception from any lookup is caught below and turns the whole reply into
                        // code "-100".
                        obj.put("CurShopCode", SandBoxInfoHelper.YTMB.CurShopCode());// 信息补充
                        obj.put("RoleCode", user.RoleCode);
                        obj.put("HigherUserCode", user.Info_HigherUserCode);
                        obj.put("Acc4HigherUserName", user.Info_Acc4HigherUserName);
                        obj.put("ManageShopCodes", SandBoxInfoHelper.EMS.CurUserSession().getUser().ManageShopCodes);
                        obj.put("UserPurview", SandBoxInfoHelper.getUserPurview());// 用户权限
                        obj.put("RolePurview", SandBoxInfoHelper.getRolePurview());// 角色权限
                        obj.put("UserPurviewWhiteList", SandBoxInfoHelper.getUserPurviewWhiteList());// 权限白名单
                        obj.put("EMSProductInfo", SandBoxInfoHelper.getEMSProductInfo());
                        obj.put("EMSNServerVersion", SandBoxInfoHelper.EMS.EMSNServerVersion());
                        obj.put("ShopAreaCode", SandBoxInfoHelper.YTMB.GetCurShopAreaCode());
                        obj.put("DefaultStoreHouseEnumItemCode", SandBoxInfoHelper.EMS.CurUserSession().getUser().DefaultStoreHouseEnumItemCode);
                        obj.put("DefaultCashAndBankAccountCode", SandBoxInfoHelper.EMS.CurUserSession().getUser().DefaultCashAndBankAccountCode);
                        obj.put("RoleCodeExt2", user.RoleCodeExt2);
                        obj.put("RoleCodeExt3", user.RoleCodeExt3);
                        obj.put("RoleExt2Purview", SandBoxInfoHelper.getRoleExt2Purview());// 角色采购功能权限
                        obj.put("RoleExt3Purview", SandBoxInfoHelper.getRoleExt3Purview());// 角色销售功能权限
                        obj.put("RoleAllPurview", SandBoxInfoHelper.getRoleAllPurview());// 角色所有的功能权限
                        obj.put("ParentQuarterCode", SandBoxInfoHelper.EMS.CurUserSession().getUser().ParentQuarterCode);
                        // Dots are stripped from the version name, e.g. "3.2.1" becomes "321".
                        obj.put("AppVersion", DeviceInfoUtils.getVersionName().replaceAll("\\.", ""));
                        obj.put("DeviceID", DeviceInfoUtils.getUtdid());

                        jrlt = new JResult("0", "OK", obj);
                    } else {
                        jrlt = new JResult("1", "无法获取当前登录的用户信息");
                    }
                    break;
                case "ReconnectStart":
                    // 通知心跳服务重连
                    BusHelper.sendBroadcast(mContext.get(), "com.quatabex.ytmb.action.HeartbeatServiceReconnect");
                    jrlt = new JResult("0", "OK");
                    break;
                case "GetPhoneSize":
                    com.alibaba.fastjson.JSONObject phoneJson = new com.alibaba.fastjson.JSONObject();
                    Activity activity = ActivityStack.findTopActivity();
                    // Status bar height is 0 when no activity is on the stack.
                    phoneJson.put("StatusBarHeight", activity != null ? ImmersionBar.getStatusBarHeight(ActivityStack.findTopActivity()) : 0);
                    // NavigationBarHeight is the DimenUtils.dp48 value; MainNavMenuHeight is 68 dp
                    // converted to pixels.
                    phoneJson.put("NavigationBarHeight", DimenUtils.dp48);
                    phoneJson.put("MainNavMenuHeight", DimenUtils.dp2px(68));
                    phoneJson.put("Platform", "Android");
                    jrlt = new JResult("0", "OK", phoneJson);
                    break;
                case "CustomerSummaryInfoGet":
                    CustomerSummary cs = CacheHelper.getInstance().getCustomerSummary();
                    com.alibaba.fastjson.JSONObject csJson = new com.alibaba.fastjson.JSONObject();
                    // With no cached summary the reply is still code "0", carrying an empty
                    // object.
                    if(cs != null){
                        csJson.put("YTID", cs.YTID);
                        csJson.put("NBS_EnterpriseCode", cs.NBS_EnterpriseCode);
                    }
                    jrlt = new JResult("0", "OK", csJson);
                    break;
                case "UserSimplifiedsQuery":
                    String userSimplifieds = CacheHelper.getInstance().getUserSimplifieds();
                    com.alibaba.fastjson.JSONObject sjson = new com.alibaba.fastjson.JSONObject();
                    // Datas holds the cached string as is, so the page receives a string field,
                    // not parsed data.
                    sjson.put("Datas", userSimplifieds);
                    jrlt = new JResult("0", "OK", sjson);
                    // 如果没有数据刷新数据
                    if(StringUtils.isBlank(userSimplifieds)){
                        EMSAPIBusiHelper.getInstance().PreloadUserSimplifieds(mContext.get());
                    }
                    break;
                case "BYWSellerInfoGet":
                    com.alibaba.fastjson.JSONObject zsJson = new com.alibaba.fastjson.JSONObject();
                    // Reply is always code "0", whatever the cache holds for these two codes.
                    zsJson.put("SellerCode", CacheHelper.getInstance().getZsSellerCode());
                    zsJson.put("SellerShopCode", CacheHelper.getInstance().getZsSellerShopCode());
                    jrlt = new JResult("0", "OK", zsJson);
                    break;
                default:
                    jrlt = new JResult("1", "错误的请求参数");
                    break;
            }
        } catch (Exception e) {
            // The method name is logged so a failure can be tied to the branch that threw.
            LogUtils.logString("methodName：" + methodName + "、error:" + e.getMessage());
            jrlt = new JResult("-100", "请求时，转换数据失败：" + e.getMessage());
        }
        return JSON.toJSONString(jrlt, SerializerFeature.WriteMapNullValue);
    }

    /**
     * 是否存在页面下拉刷新
     * @param PullRefersh 页面传入的下拉刷新标记
     */
    @JavascriptInterface
    public void isExitsPagePullRefersh(String PullRefersh){
        // Only the string "false", in any case, sets isExits to true and asks the page; any other
        // value, blank or null leads to a plain reload.
        boolean isExits = false;
        try {
            if (!StringUtils.isBlank(PullRefersh) && PullRefersh.toLowerCase().equals("false")) {
                isExits = true;
            }
            LogUtils.logObject("下拉刷新存在:" + isExits);
            final boolean finalIsExits = isExits;
            // JavascriptInterface methods run on a WebView background thread, so the WebView and
            // layout calls are posted to the main thread.
            SingletonAppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (finalIsExits) {
                        if(mWebLayout != null && mWebLayout.get() != null){
                            try{
                                // Asks the page's PagePullRefersh handler and reloads only if it
                                // returns a blank result.
                                mWebLayout.get().getWebView().callHandler("PagePullRefersh", new Object[]{}, new OnReturnValue() {
                                    @Override
                                    public void onValue(String result) {
                                        // 不存在就刷新
                                        if(StringUtils.isBlank(result) && mWebLayout != null && mWebLayout.get() != null){
                                            mWebLayout.get().reload();
                                        }
                                    }
                                });
                                // Runs right after the handler call is issued, not after its
                                // reply, so the refresh indicator stops without waiting for the
                                // page.
                                mWebLayout.get().getWebView().setPullRefreshing(false);
                            }catch (Exception e){e.printStackTrace();}
                        }
                    } else {
                        // Also requires mContext, so after recycler no reload happens.
                        if(mContext != null && mWebLayout != null && mWebLayout.get() != null){
                            mWebLayout.get().reload();
                        }
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * 资源回收
     */
    public void recycler(){
        // Nulls the fields themselves, which is why entry points test the field before calling
        // get().
        mContext = null;
        mWebLayout = null;
    }
}
