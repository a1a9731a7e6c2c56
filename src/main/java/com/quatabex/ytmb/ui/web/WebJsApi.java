/*
 * Bridges a WebView page and native features. The page passes an action name and a string value to
 * webSandBoxAction, which moves to the main thread, parses the value as JSON unless it is "true"
 * or "false", and sends it to a private handler for navigation, sharing, image saving, chat,
 * scanning, rotation, payment or data refresh. Results go back to the page through handlers called
 * on the layout's WebView: "PayCallback" for payment outcomes and "keyBoardListener" for keyboard
 * changes. The activity is held weakly. recycler unregisters the keyboard listener, resets
 * rotation and nulls the activity reference, so it belongs at teardown.
 */
package com.quatabex.ytmb.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tpns.reflecttools.Reflect;
import com.quatabex.ytmb.api.UserApi;
import com.quatabex.ytmb.net.callback.JsonCallback;
import com.quatabex.ytmb.http.HttpHelper;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.busi.login.LoginBusioperator;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.EventHelper;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.helper.RongCloudEvent;
import com.quatabex.ytmb.helper.SoundEffectPlayer;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.model.core.PayResult;
import com.quatabex.ytmb.model.ems.EMSStaff;
import com.quatabex.ytmb.model.ytmb.CfbRechargesData;
import com.quatabex.ytmb.model.ytmb.CfbRechargesRes;
import com.quatabex.ytmb.sandbox.busiHelper.ARKAPIBusiHelper;
import com.quatabex.ytmb.sandbox.busiHelper.EMSAPIBusiHelper;
import com.quatabex.ytmb.sandbox.core.SandBoxInfoHelper;
import com.quatabex.ytmb.sandbox.model.JResult;
import com.quatabex.ytmb.util.ActivityStack;
import com.quatabex.ytmb.util.AlbumUtils;
import com.quatabex.ytmb.util.ClipboardUtils;
import com.quatabex.ytmb.util.DialogUtils;
import com.quatabex.ytmb.util.ImageUtils;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.PermissionUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.widget.ProgressDialogFragment;
import com.quatabex.ytmb.widget.dsbridge.OnReturnValue;
import com.yanzhenjie.permission.Permission;

import java.lang.ref.WeakReference;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar;

import org.json.JSONObject;

/**
 * H5 交互handler
 */
public class WebJsApi {
    /**
     * Weak so that a pending network or delayed callback does not keep a finished activity alive;
     * callers read get() at the moment of use, and recycler sets the field itself to null.
     */
    private WeakReference<FragmentActivity> mActivity;
    private WebRefershLayout mWebLayout;
    /**
     * Created only when CacheHelper's getMajorImportant flag is set at construction, and null
     * otherwise, so autoRotating checks both the field and the flag.
     */
    private WebOrientationListener mWebOrientationListener;
    private Unregistrar keyBoardUnRegistrar;

    /**
     * When false, back() can only step through WebView history and never finishes the activity;
     * the host changes it through setIsCanFinish.
     */
    private boolean mIsCanFinish = true;

    /**
     * Address that loadIndex loads, sent with HttpHelper's header map.
     */
    private String mIndexUrl = "";

    public WebJsApi(FragmentActivity activity, WebRefershLayout webLayout, String indexUrl) {
        this.mActivity = new WeakReference<>(activity);
        this.mWebLayout = webLayout;
        if (CacheHelper.getInstance().getMajorImportant()) {
            mWebOrientationListener = new WebOrientationListener(activity);
        }
        // The returned Unregistrar is kept so recycler can remove the listener; each visibility
        // change is forwarded to the page through keyBoardListener.
        keyBoardUnRegistrar = KeyboardVisibilityEvent.registerEventListener(activity, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                LogUtils.logObject("键盘显示状态:" + visible);
                keyBoardListener(visible);
            }
        });

        mIndexUrl = indexUrl;
    }

    /**
     * 自动旋转开关
     */
    private void autoRotating(boolean enable) {
        try {
            // Rotation is toggled only when the listener exists and the flag is still set; open
            // enables sensing only if the device can detect orientation, and close forces
            // portrait.
            if ((mWebOrientationListener != null) && CacheHelper.getInstance().getMajorImportant()) {
                if (enable) {
                    mWebOrientationListener.open();
                } else {
                    mWebOrientationListener.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 唤醒支付
     */
    private void cfbRecharges(final int amount, final int rechargeStyle) {
        // Nothing is shown and no order is made once recycler has run or the activity is gone.
        if (mActivity == null || mActivity.get() == null) {
            return;
        }
        // Shown on the calling thread before the request and not cancelable, so the user waits for
        // the order call to return.
        ProgressDialogFragment progressDialogFragment = DialogUtils.showProgressDialog(mActivity.get(), "", "订单创建中...", false);
        SingletonAppExecutors.getInstance().postNetworkIO(new Runnable() {
            @Override
            public void run() {
                // Blocking server call that creates the recharge order; it runs on the network IO
                // executor, so UI work below goes through runOnUiThread.
                JResult jResult = ARKAPIBusiHelper.getInstance().cfbRecharges(new CfbRechargesRes(amount, rechargeStyle));
                // The dialog closes as soon as the order call returns, whether it succeeded or
                // not.
                DialogUtils.dismissFragmentDialog(progressDialogFragment);

                try {
                    if (jResult.isOk()) {
                        // ResponseData is serialized again and parsed into CfbRechargesData so the
                        // payment parameters for each style can be read.
                        final CfbRechargesData cfbRechargesData = JSON.parseObject(jResult.ResponseData.toJSONString(), CfbRechargesData.class);
                        // Style 11 with a non-blank PayUrl goes to the Alipay cashier and style 10
                        // goes to WeChat; anything else, for example style 11 with a blank PayUrl,
                        // ends at the "错误的订单数据" toast.
                        if (cfbRechargesData.RechargeStyle == 11 && !StringUtils.isBlank(cfbRechargesData.AliPayPars.PayUrl)) {
                            // PayTask.pay blocks until the cashier returns, which is why it stays
                            // on the network thread; the raw result string is parsed into a
                            // PayResult on the UI thread.
                            final String result = new PayTask(mActivity.get()).pay(cfbRechargesData.AliPayPars.PayUrl, true);
                            mActivity.get().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    PayResult payResult = new PayResult(result);
                                    String resultStatus = payResult.getResultStatus();
                                    if (BusHelper.isDebugCode()) {
                                        LogUtils.logObject("支付宝返回的结果" + JSON.toJSONString(payResult) + "状态码：" + resultStatus);
                                    }
                                    // payCallback waits 1 s and then hands the page this result as
                                    // JSON.
                                    payCallback(payResult);
                                }
                            });
                        } else if (cfbRechargesData.RechargeStyle == 10) {
                            mActivity.get().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CfbRechargesData.WxPayPars wxPayPars = cfbRechargesData.WxPayPars;
                                    // With no WxPayPars nothing further happens and the page gets
                                    // no callback.
                                    if (wxPayPars != null) {
                                        IWXAPI msgApi = WXAPIFactory.createWXAPI(mActivity.get(), "WECHAT_APP_ID_PLACEHOLDER", false);
                                        if (!msgApi.isWXAppInstalled()) {
                                            ToastUtils.showLongToast("未安装微信");
                                        }
                                        // Every request field is copied unchanged from the
                                        // server's WxPayPars.
                                        PayReq req = new PayReq();
                                        req.appId = wxPayPars.appId;
                                        req.partnerId = wxPayPars.partnerId;
                                        req.prepayId = wxPayPars.prepayId;
                                        req.packageValue = wxPayPars.packageValue;
                                        req.nonceStr = wxPayPars.nonceStr;
                                        req.timeStamp = wxPayPars.timeStamp;
                                        req.sign = wxPayPars.sign;
                                        if (!msgApi.sendReq(req)) {
                                            // Not sent (WeChat missing): the page hears WeChat's ERR_SENT_FAILED
                                            payCallback(new PayResult("resultStatus={-3};memo={支付请求发送失败};result={}"));
                                        }
                                    }
                                }
                            });
                        } else {
                            ToastUtils.showLongToast("错误的订单数据");
                        }
                    } else {
                        // On a failed order call, the server's ResponseMessage is shown on the UI
                        // thread.
                        mActivity.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLongToast(jResult.ResponseMessage);
                            }
                        });

                    }
                } catch (Exception e) {
                    // Any parse or null failure in the order data ends here with only a log entry,
                    // and no callback reaches the page.
                    LogUtils.logException(e);
                }
            }
        });
    }

    /**
     * Sends the strings "true" or "false", not booleans, to the page's keyBoardListener handler;
     * the page's reply is only logged, and any exception, such as a missing WebView, is swallowed.
     */
    private void keyBoardListener(boolean show) {
        try {
            mWebLayout.getWebView().callHandler("keyBoardListener", new Object[]{show ? "true" : "false"}, new OnReturnValue() {
                @Override
                public void onValue(String retValue) {
                    LogUtils.logObject("keyBoardListener 返回结果" + retValue);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开会话
     */
    private void openConversation(String companyCode) {
        if (mActivity.get() == null) {
            ToastUtils.showShortToast("启动聊天失败！");
            return;
        }
        // Chat needs the sandbox's EMS server and an enterprise code above zero; otherwise it
        // stops before any network call.
        if ((SandBoxInfoHelper.EMS.getEMSNServer() == null || SandBoxInfoHelper.CustomerSummary.NBS_EnterpriseCode() <= 0)) {
            ToastUtils.showShortToast("企业信息获取失败!");
            return;
        }
        // The dialog is cancelable and is closed in onFinish on every outcome.
        final ProgressDialogFragment progressDialogFragment = DialogUtils.showProgressDialog(mActivity.get(), "", "正在获取用户信息中...", true);
        // Looks up the chat account of the staff member for companyCode and the current YTID.
        UserApi.getInstance().getEmsUserRcInfo(mActivity.get(), companyCode, CacheHelper.getInstance().getYTID(), new JsonCallback<BaseModel<EMSStaff>>(EMSStaff.class) {
            @Override
            public void onFinish() {
                DialogUtils.dismissFragmentDialog(progressDialogFragment);
            }

            @Override
            public void onSuccess(BaseModel<EMSStaff> baseModel) {
                if (baseModel.isOk(true)) {
                    EMSStaff staff = baseModel.ResponseData;
                    // A private chat opens only when the staff record has a non-blank token and
                    // the activity still exists; otherwise the not-configured toast is shown.
                    if (staff != null && !StringUtils.isBlank(staff.TPA_RC_UserToken) && mActivity.get() != null) {
                        RongCloudEvent.getInstance().startPrivateChat(mActivity.get(), staff.TPA_RC_UserId, staff.TPA_RC_UserName, staff.TPA_RC_UserHeadImageURL);
                    } else {
                        ToastUtils.showLongToast("该用户未配置网络客服功能，请配置后重试。");
                    }
                }
            }
        });
    }

    /**
     * 打开二维码
     */
    private void openQrScan() {
        if (mActivity.get() != null) {
            Navigator.openAliScan(mActivity.get());
        } else {
            ToastUtils.showShortToast("启动扫码失败！");
        }
    }

    /**
     * Reloads the page currently in the layout's WebView; errors are printed and ignored.
     */
    private void reload() {
        try {
            mWebLayout.getWebView().reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the WebView of the given activity from its parent when that activity is the Alipay
     * SDK's H5 cashier activity, reading the view by reflection from its field "a".
     */
    private static void resolveMemoryLeak(Activity activity) {
        if (activity == null) {
            return;
        }
        //解决支付宝收银台内存泄露
        try {
            // The class-name check makes this a no-op for any other activity.
            if (TextUtils.equals(activity.getClass().getCanonicalName(), "com.alipay.sdk.app.H5PayActivity")) {
                Object mWebViewObject = Reflect.on(activity).get("a");
                // instanceof also rules out null, and the view is removed only when its parent is
                // a ViewGroup.
                if (mWebViewObject != null && mWebViewObject instanceof WebView) {
                    WebView webView = (WebView) mWebViewObject;
                    ViewParent parent = webView.getParent();

                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(webView);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }

    }

    /**
     * 保存图片
     */
    private void saveImage(final String imageUrl, final String imageName) {
        // Asks for the storage permission group first. On success the image is downloaded into a
        // fixed album folder under imageName; on refusal only a toast is shown.
        PermissionUtils.requestPermissions(mActivity.get(), Permission.Group.STORAGE, new PermissionUtils.PermissionCallback() {
            @Override
            public void onFail() {
                ToastUtils.showLongToast("存储失败，请检查存储权限");
            }

            @Override
            public void onSuccess() {
                ImageUtils.downloadImage(mActivity.get(), imageUrl, "印品商城-物料资源", imageName);
            }
        });
    }

    /**
     * shareColumn must be a JSON object string. The keys "title", "content", "url" and "imgUrl"
     * each default to "" when missing, and malformed JSON is printed and nothing is shared. The
     * dispatcher passes type 4 for text and 2 for images.
     */
    private void share(int shareType, String shareColumn) {
        try {
            LogUtils.logObject("分享内容:" + shareColumn);
            JSONObject jsonObject = new JSONObject(shareColumn);
            String title = jsonObject.has("title") ? jsonObject.getString("title") : "";
            String content = jsonObject.has("content") ? jsonObject.getString("content") : "";
            String url = jsonObject.has("url") ? jsonObject.getString("url") : "";
            String imgurl = jsonObject.has("imgUrl") ? jsonObject.getString("imgUrl") : "";
            Navigator.share(mActivity.get(), shareType, title, content, url, imgurl, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void back() {
        // The activity finishes only when the WebView's back() returns false and finishing is
        // allowed.
        if (!mWebLayout.getWebView().back() && mIsCanFinish) {
            mActivity.get().finish();
        }
    }

    public void loadIndex() {
        try {
            if (mActivity.get() != null) {
                if (mWebLayout != null) {
                    // Skips loading while the activity is finishing or destroyed, as well as when
                    // the activity or the layout is missing; exceptions are logged.
                    if (mActivity.get().isFinishing() || mActivity.get().isDestroyed()) {
                        return;
                    }
                    mWebLayout.getWebView().loadUrl(mIndexUrl, HttpHelper.getHeaderMap());
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public void payCallback(final PayResult payResult) {
        // Posted on the layout with a 1000 ms delay, so the page is notified one second after the
        // result arrives.
        mWebLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Drops the callback if recycler has already cleared the activity reference.
                if (mActivity == null) {
                    return;
                }
                resolveMemoryLeak(mActivity.get());
                // The PayResult is serialized to JSON and sent as the only argument to the page's
                // "PayCallback" handler; the page's reply is only logged.
                mWebLayout.getWebView().callHandler("PayCallback", new Object[]{JSON.toJSONString(payResult)}, new OnReturnValue() {
                    @Override
                    public void onValue(String retValue) {
                        LogUtils.logObject("网页返回结果" + retValue);
                    }
                });
            }
        }, 1000);
    }

    /**
     * Clears the activity reference, which the delayed check in payCallback relies on, and closes
     * rotation under the same flag the constructor checked when it created the listener.
     */
    public void recycler() {
        mActivity = null;
        keyBoardUnRegistrar.unregister();
        if (CacheHelper.getInstance().getMajorImportant()) {
            mWebOrientationListener.close();
        }
    }

    public void setIsCanFinish(boolean isCanFinish) {
        mIsCanFinish = isCanFinish;
    }

    public void webSandBoxAction(final String action, final String actionValue) {

        // Work is posted to the main thread, so this entry point can be called from any thread and
        // handlers may touch views.
        SingletonAppExecutors.getInstance().postMainThread(new Runnable() {
            @Override
            public void run() {
                // Starts empty, so has() returns false when the value is "true", "false" or not
                // JSON; a parse failure is printed and leaves it empty. For example,
                // "setPullRefresh" with "true" skips parsing, while "saveImage" with
                // {"imageUrl":"x","imageName":"y"} is parsed.
                JSONObject actionValueJo = new JSONObject();
                try {
                    if (!"true".equals(actionValue) && !"false".equals(actionValue)) {
                        actionValueJo = new JSONObject(actionValue);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Action names are matched exactly and case-sensitively, and unknown actions are
                // ignored without a response.
                try {
                    if ("pageBack".equals(action)) {// 返回上级
                        back();
                    } else if ("setPullRefresh".equals(action)) {// 是否允许下拉刷新
                        LogUtils.logObject("设置了" + actionValue);

                        // Any value other than the exact string "true" disables pull-to-refresh.
                        mWebLayout.setSwipeRefreshEnabled((("true".equals(actionValue)) ? true : false));
                    } else if ("openBrowser".equals(action)) {//外部浏览器打开
                        // The raw actionValue is the URL here, not a JSON field.
                        AlbumUtils.openInBrowser(mActivity.get(), actionValue);
                    } else if ("saveImage".equals(action)) {//保存图片
                        try {
                            String imageUrl = actionValueJo.has("imageUrl") ? actionValueJo.getString("imageUrl") : "";
                            String imageName = actionValueJo.has("imageName") ? actionValueJo.getString("imageName") : "";
                            saveImage(imageUrl, imageName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if ("share".equals(action)) { // 分享文字
                        share(4, actionValue);
                    } else if ("shareImg".equals(action)) { // 分享图片
                        share(2, actionValue);
                    } else if ("copyText".equals(action)) { // 复制文字
                        // The raw actionValue is copied as is.
                        ClipboardUtils.copyToClipboard(actionValue);
                    } else if ("goHome".equals(action)) { // 返回首页
                        mActivity.get().finish();
                    } else if ("loadIndex".equals(action)) { // 首页加载
                        // Delegates to the layout's own loadIndex, not to this class's method.
                        mWebLayout.loadIndex();
                    } else if ("openNav4Address".equals(action)) {//实例 {'address':''}
                        try {
                            String address = "";
                            if (actionValueJo.has("address")) {
                                address = actionValueJo.getString("address");
                            }
                            LogUtils.logObject("导航地址" + address);
                            if (!StringUtils.isBlank(address)) {
                                BusHelper.openNav4Addres(mActivity.get(), address);
                            } else {
                                ToastUtils.showLongStyledToast("导航地址不能为空~");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("openNav4Coordinate".equals(action)) {//实例 {'lontitude':'','latitude':''}
                        try {
                            // A missing key leaves 0, and any value of zero or below on either
                            // axis gets the "经纬度有误~" toast instead of navigation.
                            double lontitude = 0;
                            if (actionValueJo.has("lontitude")) {
                                lontitude = actionValueJo.getDouble("lontitude");
                            }
                            double latitude = 0;
                            if (actionValueJo.has("latitude")) {
                                latitude = actionValueJo.getDouble("latitude");
                            }
                            if (lontitude <= 0 || latitude <= 0) {
                                ToastUtils.showLongStyledToast("经纬度有误~");
                            } else {
                                // Builds latitude first: latitude 31.2 and lontitude 121.5 give
                                // "geo:31.2,121.5?q=31.2,121.5" for an ACTION_VIEW intent.
                                String point = latitude + "," + lontitude;
                                mActivity.get().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point)));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if ("autoRotating".equals(action)) { //开始或结束自动旋转true , false
                        // Only the exact string "true" turns rotation on; any other value turns it
                        // off.
                        autoRotating(("true".equals(actionValue)));
                    } else if ("openConversation".equals(action)) {// 打开会话
                        try {
                            String companyCode = "";
                            // The page's "userCode" key is passed on as the company code, and a
                            // missing key gives "".
                            if (actionValueJo.has("userCode")) {
                                companyCode = actionValueJo.getString("userCode");
                            }
                            openConversation(companyCode);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showLongToast(e.getMessage());
                        }
                    } else if ("openQrScan".equals(action)) {// 开启二维码扫描
                        openQrScan();
                    } else if ("reload".equals(action)) {// 页面刷新
                        reload();
                    } else if ("nativeNotice".equals(action)) {
                        try {
                            String name = "";
                            if (actionValueJo.has("name")) {
                                name = actionValueJo.getString("name");
                            }
                            // The notice name selects which data to refresh; unknown names are
                            // ignored.
                            if ("RefreshUserInfo".equals(name)) {
                                SingletonAppExecutors.getInstance().postNetworkIO(new Runnable() {
                                    @Override
                                    public void run() {
                                        EMSAPIBusiHelper.getInstance().UserInfoUpdate(mActivity.get());
                                    }
                                });
                            } else if ("RefreshCompanyInfo".equals(name) || "RefreshFunctionPage".equals(name)) {
                                SingletonAppExecutors.getInstance().postNetworkIO(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The summary is fetched on the network thread first, and
                                        // only then is the event posted on the main thread, so
                                        // listeners refresh against the new data.
                                        ARKAPIBusiHelper.getInstance().customerSummaryByYtid(CacheHelper.getInstance().getYTID());
                                        SingletonAppExecutors.getInstance().postMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                EventHelper.post("REFRESH_MAIN_FUNCTIONS");
                                            }
                                        });
                                    }
                                });
                            } else if ("RefreshCoreData".equals(name)) {
                                LoginBusioperator.reLogin(mActivity.get(), "刷新状态中...", null);
                            } else if ("RefreshUserSimplifieds".equals(name)) {
                                EMSAPIBusiHelper.getInstance().PreloadUserSimplifieds(mActivity.get());
                            }
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }
                    } else if ("openMainPage".equals(action)) {// 首页Tab
                        try {
                            // Without "tabIndex" nothing happens; the tab is opened on the topmost
                            // activity in ActivityStack rather than on this bridge's activity.
                            if (actionValueJo.has("tabIndex")) {
                                int tabIndex = actionValueJo.getInt("tabIndex");
                                Navigator.openMainTab(ActivityStack.findTopActivity(), tabIndex);
                            }
                        } catch (Exception e) {
                            LogUtils.logException(e);
                        }
                    } else if ("ArousePayment".equals(action)) {// 唤醒支付
                        try {
                            // Both keys are required. getInt throws on non-numeric values, which
                            // is caught below and the message is toasted.
                            if (actionValueJo.has("amount") && actionValueJo.has("rechargeStyle")) {
                                int amount = actionValueJo.getInt("amount");
                                int rechargeStyle = actionValueJo.getInt("rechargeStyle");
                                cfbRecharges(amount, rechargeStyle);
                            } else {
                                ToastUtils.showLongToast("ArousePayment 参数异常");
                            }
                        } catch (Exception e) {
                            LogUtils.logException(e);
                            ToastUtils.showLongToast(e.getMessage());
                        }
                    } else if ("openYtBrowser".equals(action)) {//打开专用的浏览器
                        if (actionValueJo.has("url")) {
                            // The URL is opened in the app's own web page rather than an external
                            // browser.
                            Navigator.openWeb(mActivity.get(), actionValueJo.getString("url"));
                        } else {
                            ToastUtils.showLongToast("url 参数异常");
                        }
                    } else if ("reLogin".equals(action)) {//强制重新登录
                        // Re-login runs on the topmost activity in ActivityStack.
                        LoginBusioperator.reLogin(ActivityStack.findTopActivity(), null);
                    } else if ("playSound".equals(action)) {//播放音效
                        String name = "";
                        if (actionValueJo.has("name")) {
                            name = actionValueJo.getString("name");
                        }
                        // Blank or missing sound names are ignored.
                        if (!StringUtils.isBlank(name)) {
                            SoundEffectPlayer.getInstance().playSound(name);
                        }
                    }
                } catch (Exception e) {
                    // Catches any error a handler lets through, so a bad call from the page only
                    // produces a log entry.
                    LogUtils.logException(e);
                }
            }
        });
    }
}
