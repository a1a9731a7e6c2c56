/*
 * Wraps a WebView taken from PreloadWebView inside a SwipeRefreshLayout, lays a thin progress bar
 * over it, and adds an error page with reload and back buttons the first time one is needed. Two
 * inner classes, a WebViewClient and a WebChromeClient, react to page events and then pass
 * selected events on to the optional client, chrome client and listener given through the setters.
 * Pages load with HttpHelper headers and go through a cache interceptor. Links that are not http
 * are sent to app screens or an external opener. Once setLifecycle registers this view, lifecycle
 * events resume, pause and recycle the WebView and pass a cached payment result to the page.
 */
package com.quatabex.ytmb.ui.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.http.HttpHelper;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.model.ytmb.FunctionItem;
import com.quatabex.ytmb.util.AlbumUtils;
import com.quatabex.ytmb.util.DimenUtils;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.widget.PopMainMenu;

import java.util.List;
import java.util.Map;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * 带下拉刷新、进度条和错误页的WebView布局
 */

public class WebRefershLayout extends FrameLayout implements View.OnClickListener, LifecycleObserver {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CustomWebView mWebView;
    private WebProgress mWebProgress;
    private View mWebErrorLayout;
    /**
     * Created on the first showRightMenu call and reused after that, so its two items are added
     * only once.
     */
    private PopMainMenu mNavMoreMenuPop;
    /**
     * When true, shouldOverrideUrlLoading sends http links to UrlDistribute, and so to
     * AlbumUtils.openUrl, instead of loading them in this WebView.
     */
    private boolean isBrowserOpen = false;

    /**
     * Runs on pull-to-refresh in place of mWebView.reload(). initView installs one that calls
     * transferPagePullRefersh, so a caller's setOnRefreshListener replaces that behaviour.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener;
    /**
     * Optional caller client; it receives only onPageStarted and onPageFinished, after this
     * layout's own handling.
     */
    private WebViewClient mDefaultWebViewClient;
    /**
     * Optional caller chrome client; it receives only onReceivedTitle and onProgressChanged.
     */
    private WebChromeClient mWebChromeClient;
    /**
     * When set, back() hands control entirely to it, and onResume reaches it through getWebJsApi()
     * to deliver a pending payment result.
     */
    private WebJsApi mWebJsApi;
    private JsApi mJsApi;
    private WebLayoutListener mWebLayoutListener;
    //默认Url
    private String defaultUrl;


    public WebRefershLayout(Context context) {
        this(context, null);
    }

    public WebRefershLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Builds all child views here, so the WebView already exists before setters such as
        // setJsApi use it.
        initView(attrs);
    }

    /**
     * 右上角菜单
     *
     * @param anchor
     */
    public void showRightMenu(View anchor) {
        // The popup is 130dp wide and holds refresh and share in that order; handleMenuItemClick
        // tests these same names.
        if (null == mNavMoreMenuPop) {
            mNavMoreMenuPop = new PopMainMenu(getContext(), DimenUtils.dp2px(130f));
            mNavMoreMenuPop.addData(new FunctionItem("刷新"));
            mNavMoreMenuPop.addData(new FunctionItem("分享"));

            mNavMoreMenuPop.listView.setOnItemClickListener((parent, view, position, id) ->
                    handleMenuItemClick(parent, view, position, id));
        }
        mNavMoreMenuPop.show(anchor, 1);
    }

    /**
     * 右上角菜单点击事件
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    private void handleMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Actions are chosen by item name, not by position, so reordering the items does not
        // change which action runs. The popup is dismissed afterwards in every case.
        FunctionItem item = mNavMoreMenuPop.getFunction(position);
        if ("刷新".equals(item.Name)) {
            //刷新
            reload();
        } else if ("分享".equals(item.Name)) {
            //分享
            String title = mWebView.getTitle();
            String desc = "";
            String currentUrl = mWebView.getUrl();
            String imageUrl = null;
            // Sharing sends the page title, the current URL, an empty description, no image URL
            // and a bitmap decoded from a mipmap resource. The 4 is passed to Navigator.share
            // unchanged.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.mipush_notification);
            Navigator.share(getContext(), 4, title, desc, currentUrl, imageUrl, bitmap);
        }
        mNavMoreMenuPop.dismiss();
    }

    public void setJsApi(JsApi jsApi) {
        mJsApi = jsApi;
        // Exposes the object to page JavaScript as window.ytmb and also hands it to CustomWebView.
        // transferPagePullRefersh needs mJsApi set before it can ask the page anything.
        mWebView.addJavascriptInterface(jsApi, "ytmb");
        mWebView.setJavascriptInterface(mJsApi);
    }

    /**
     * The change is posted with a 500 ms delay, so even setRefreshing(false) stops the spinner
     * only half a second later.
     */
    public void setPullRefreshing(final boolean refreshing) {
        if (null != mSwipeRefreshLayout) {
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(refreshing);
                }
            }, 500);
        }
    }

    public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public void setWebViewClient(WebViewClient defaultWebViewClient) {
        mDefaultWebViewClient = defaultWebViewClient;
    }

    public void setWebChromeClient(WebChromeClient webChromeClient) {
        mWebChromeClient = webChromeClient;
    }


    /**
     * 进行Jsbridge$.Native  关联
     *
     * @param webJsApi
     */
    public void setWebJsApi(WebJsApi webJsApi) {
        mWebJsApi = webJsApi;
    }

    /**
     * 判断是否全屏html5页面中
     *
     * @param url
     * @return
     */
    private boolean isFullScreen(String url) {
        // A URL counts as full screen when it contains one of three listed HTTPS origins or
        // fullscreen=1. The help-center path and the css demo path are then excluded, and
        // fullscreen=0 overrides everything. Example: a listed origin with ?fullscreen=0 returns
        // false.
        boolean isqishiH5Url = url.contains("https://app.vendor.example") || url.contains("https://ems.vendor.example")
                || url.contains("https://csc.vendor.example") || url.contains("fullscreen=1");
        if (isqishiH5Url && url.contains("pages/subpart/loginhelp")) {
            //帮助中心 需要特殊处理
            isqishiH5Url = false;
        }
        if (url.contains("cssdemo/ui/index")) {
            //需要特殊处理
            isqishiH5Url = false;
        }
        if (url.contains("fullscreen=0"))
            isqishiH5Url = false;
        return isqishiH5Url;
    }

    private boolean isHideStatusBar(String url) {
        // Plain substring test, so isHideStatusBar=10 also matches.
        return url.contains("isHideStatusBar=1");

    }

    /**
     * 页面跳转 是否属于下拉刷新链接
     */
    public void transferPagePullRefersh() {
        // With both a JsApi and a WebView, this asks the page whether _dsf.PagePullRefersh is
        // undefined and passes the answer to mJsApi.isExitsPagePullRefersh. Without them it just
        // reloads.
        if (null != mJsApi && null != mWebView) {
            // evaluateJavascript exists from API 19 and returns the result as a string such as
            // "true". Older versions run the same expression through a javascript: URL that calls
            // the ytmb interface registered in setJsApi.
            if (Build.VERSION.SDK_INT >= 19) {
                mWebView.evaluateJavascript("javascript:_dsf.PagePullRefersh==undefined", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        mJsApi.isExitsPagePullRefersh(value);
                    }
                });
            } else {
                mWebView.loadUrl("javascript:window.ytmb.isExitsPagePullRefersh(_dsf.PagePullRefersh==undefined);");
            }
        } else {
            reload();
        }
    }

    /**
     * 用cookie给HTML设置cookie
     */
    public void syncCookieToWebView(String url, List<String> cookieStrList) {
        try {
            // Below API 21, CookieSyncManager is created here before cookies are written;
            // setLifecycle creates it as well. Any failure in this block is printed and skipped.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(getContext());
            }
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Each string is set as-is for the given url. A null list writes no cookies, but
            // cookies are still accepted and synced.
            if (cookieStrList != null) {
                for (String cookieStr : cookieStrList) {
                    cookieManager.setCookie(url, cookieStr);
                }
            }
            CookieSyncManager.getInstance().startSync();
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same 500 ms delayed spinner toggle as setPullRefreshing.
     */
    public void SetPullRefreshing(final boolean refreshing) {
        if (null != mSwipeRefreshLayout) {
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(refreshing);
                }
            }, 500);

        }
    }

    /**
     * 返回
     */
    public void back() {
        // With a WebJsApi, the page decides what back means. Otherwise the WebView's own back() is
        // tried, and when it returns false the hosting Activity is finished. If the context is not
        // an Activity, the cast throws and the exception is logged.
        if (mWebJsApi != null) {
            mWebJsApi.back();
        } else {
            if (!mWebView.back()) {
                try {
                    ((Activity) getContext()).finish();
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
        }
    }

    public void setWebLayoutListener(WebLayoutListener webLayoutListener) {
        mWebLayoutListener = webLayoutListener;
    }

    /**
     * Switches http links between loading inside this view and handling outside it; see
     * isShouldLoadUrl.
     */
    public void setBrowserOpen(boolean browserOpen) {
        this.isBrowserOpen = browserOpen;
    }

    /**
     * Callbacks for the host screen. The title comes on every progress change, the full-screen and
     * status-bar flags on page start and finish, and back-navigation visibility (VISIBLE or GONE)
     * on page finish.
     */
    public interface WebLayoutListener {
        void changeWebTitle(String title);

        void changeFullScreen(boolean isFull, boolean isHideStatusBar);

        void pageNavigator(int visible);
    }

    /**
     * 刷新
     */
    public void reload() {
        try {
            // Reloads through loadUrl with the current HttpHelper header map instead of
            // WebView.reload(), so those headers are sent again. A null or blank current URL does
            // nothing.
            if (mWebView != null && !StringUtils.isBlank(mWebView.getUrl())) {
                mWebView.loadUrl(mWebView.getUrl(), HttpHelper.getHeaderMap());
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * 网页加载失败，错误提示
     *
     * @param statusCode
     */
    public void receivedErrorLayout(int statusCode) {
        // 500网页错误  503服务器不可用  408请求超时
        if (500 == statusCode || 503 == statusCode || 408 == statusCode) {
            // Only 500, 503 and 408 show the error page; other HTTP errors such as 404 leave the
            // page as it is.
            toggleWebErrorLayout(true);
        }
    }

    /**
     * The client actually installed on the WebView in initView. It handles each event itself
     * before any forwarding to mDefaultWebViewClient.
     */
    private class DefaultWebViewClient extends WebViewClient {

        private void UrlDistribute(String url) {
            if (url.startsWith("ytmb://")) {
                try {
                    String host = url.split("ytmb://")[1];
                    if ("byw_to_claim".equals(host)) {
                        Navigator.openSellerAdoptSearch(getContext());
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
            }
            // 访问网页
            else {
                AlbumUtils.openUrl(getContext(), url);
            }
        }

        /**
         * 是 否 需 要 加 载
         *
         * @param view
         * @param url
         * @return
         */
        private boolean isShouldLoadUrl(WebView view, String url) {
            // Returns true for every non-null URL, so the WebView never follows a link by itself.
            // Unless isBrowserOpen is set, http links are loaded here with the header map and also
            // given to the cache interceptor with the current user agent. All other links go to
            // UrlDistribute.
            if (url == null) return false;
            if (StringUtils.isHttpUrl(url) && !isBrowserOpen) {
                view.loadUrl(url, HttpHelper.getHeaderMap());
                WebViewCacheInterceptorInst.getInstance().
                        loadUrl(url, HttpHelper.getHeaderMap(), mWebView.getSettings().getUserAgentString());
                return true;
            } else {
                UrlDistribute(url);
                return true;
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时拒绝加载
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // 用cookie给HTML设置cookie
            syncCookieToWebView(url, HttpHelper.getHeaderList());
            // Back-navigation visibility follows canGoBack. The full-screen flags are sent again
            // with the finished URL, which can differ from the start URL after redirects.
            if (mWebLayoutListener != null) {
                if (mWebView.canGoBack()) {
                    mWebLayoutListener.pageNavigator(VISIBLE);
                } else {
                    mWebLayoutListener.pageNavigator(GONE);
                }
                mWebLayoutListener.changeFullScreen(isFullScreen(url),isHideStatusBar(url));
            }
            // The caller's client hears about the finish only after cookies and listener updates
            // are done.
            if (mDefaultWebViewClient != null) {
                mDefaultWebViewClient.onPageFinished(view, url);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            super.onPageStarted(view, url, favicon);
            if (mWebLayoutListener != null) {
                mWebLayoutListener.changeFullScreen(isFullScreen(url),isHideStatusBar(url));
            }
            // 判断页面是 否 可 以 下拉刷新
            setSwipeRefreshEnabled(isFullScreen(url));
            // Forwarded after the listener update and the swipe-enable change.
            if (mDefaultWebViewClient != null) {
                mDefaultWebViewClient.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Shows the error page for every error reported through this older callback.
            toggleWebErrorLayout(true);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only calls super; the framework's default implementation passes main-frame errors on
            // to the older overload above.
            super.onReceivedError(view, request, error);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.M)
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            int statusCode = errorResponse.getStatusCode();
            // Only main-frame responses can show the error page, so a failing image or script
            // request does not.
            if (request.isForMainFrame()) {
                receivedErrorLayout(statusCode);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Older entry point; both overloads share isShouldLoadUrl.
            return isShouldLoadUrl(view, url);
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return isShouldLoadUrl(view, request.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            try {
                // Http requests are answered by the cache interceptor. A null result from this
                // method lets the WebView fetch the resource itself. Non-http URLs are sent to
                // UrlDistribute and return null, and exceptions are printed and also give null.
                if (StringUtils.isHttpUrl(url)) {
                    return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
                } else {
                    UrlDistribute(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            try {
                // Request-based twin of the overload above; it passes the whole request to the
                // interceptor.
                String url = request.getUrl().toString();
                if (StringUtils.isHttpUrl(url)) {
                    return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
                } else {
                    UrlDistribute(url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Forwards title and progress to mWebChromeClient first, then updates the progress bar, the
     * error page, the refresh spinner and the listener's title.
     */
    private class DefaultChromeClient extends WebChromeClient {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (mWebChromeClient != null) {
                mWebChromeClient.onReceivedTitle(view, title);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (mWebChromeClient != null) {
                mWebChromeClient.onProgressChanged(view, newProgress);
            }
            if (newProgress >= 70) {
                hideLoading();
            }
            // Progress from 1 to 94 shows the bar and hides the error page. Progress of 0, or 95
            // and above, sets the value, hides the bar and stops the spinner. Example: 50 shows
            // the bar at 50; 100 hides it, and the spinner stops 500 ms later.
            if (newProgress > 0 && newProgress < 95) {
                mWebProgress.show();
                mWebProgress.setProgress(newProgress);
                toggleWebErrorLayout(false);
            } else {
                mWebProgress.setProgress(newProgress);
                mWebProgress.hide();
                setPullRefreshing(false);
            }
            if (mWebLayoutListener != null) {
                // The title is sent again on every progress tick, so the listener gets it as soon
                // as the page has one.
                mWebLayoutListener.changeWebTitle(view.getTitle());
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    public void hideLoading() {

    }

    public void setSwipeRefreshEnabled(boolean enabled) {
        if (null != mSwipeRefreshLayout) {
            mSwipeRefreshLayout.setEnabled(enabled);
        }
    }

    /**
     * 初始化加载页面
     *
     * @param attrs
     */
    public void initView(AttributeSet attrs) {
        // Order of building: the swipe layout holds the WebView, then the swipe layout and a 3dp
        // progress bar are added to this frame, so the bar draws on top. The error page is added
        // later and sits above both.
        mSwipeRefreshLayout = new SwipeRefreshLayout(getContext());
        mSwipeRefreshLayout.setColorSchemeResources(R.color.bluePrimary);
        // The pull gesture runs mOnRefreshListener if it is set, otherwise WebView.reload().
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (null != mOnRefreshListener) {
                    mOnRefreshListener.onRefresh();
                } else {
                    mWebView.reload();
                }
            }
        });
        // The WebView is taken from the PreloadWebView singleton rather than built here.
        mWebView = PreloadWebView.getInstance().getWebView(getContext());
        mSwipeRefreshLayout.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mWebView.setWebChromeClient(new DefaultChromeClient());
        mWebView.setWebViewClient(new DefaultWebViewClient());
        mWebView.setWebRefershLayout(this);
        addView(mSwipeRefreshLayout, new FrameLayout.LayoutParams(-1, -1));
        mWebProgress = new WebProgress(getContext());
        addView(mWebProgress, new FrameLayout.LayoutParams(-1, DimenUtils.dp2px(3.0f)));

        // Installs the default refresh action, which the swipe listener above finds at pull time;
        // a later setOnRefreshListener replaces it.
        setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                transferPagePullRefersh();
            }
        });
    }

    public SwipeRefreshLayout getSwipeRefresh() {
        return mSwipeRefreshLayout;
    }

    public CustomWebView getWebView() {
        return mWebView;
    }

    public WebJsApi getWebJsApi() {
        return mWebJsApi;
    }

    /**
     * 获取更多的当前的生命周期
     *
     * @param lifecycle
     */
    public void setLifecycle(Lifecycle lifecycle) {
        // Must be called for onResume, onPause and onDestroy to run. It also creates the
        // CookieSyncManager that those methods and syncCookieToWebView use.
        lifecycle.addObserver(this);
        CookieSyncManager.createInstance(getContext());
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        try {
            mWebView.onResume();
            LogUtils.logObject("网页生命周期onResume");
            // A payment result cached elsewhere is delivered to the page once and then cleared, so
            // a later resume does not send it again. Any exception here is only logged.
            if (CacheHelper.getInstance().getPayResult() != null) {
                getWebJsApi().payCallback(CacheHelper.getInstance().getPayResult());
                CacheHelper.getInstance().setPayResult(null);
            }
            CookieSyncManager.getInstance().startSync();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        try {
            mWebView.onPause();
            CookieSyncManager.getInstance().stopSync();
            LogUtils.logObject("网页生命周期onPause");
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        try {

            LogUtils.logString("网页生命周期Destroy");
            // Destroy recycles only the WebView; recycler() below also releases both JS APIs and
            // clears the fields.
            mWebView.recycler();
        } catch (Exception e) {
            LogUtils.logException(e);

        }
    }

    /**
     * Expects both JS APIs to have been set. Afterwards mWebView is null, which loadUrl, loadIndex
     * and reload check for.
     */
    public void recycler() {
        mJsApi.recycler();
        mWebJsApi.recycler();
        mWebJsApi = null;
        mWebView.recycler();
        mWebView = null;
    }


    @Override
    public void onClick(View v) {
        // Buttons on the error page: reload hides it and reloads in place; back hides it and runs
        // back().
        if (v.getId() == R.id.btn_error_reload) {
            toggleWebErrorLayout(false);
            mWebView.reload();
        } else if (v.getId() == R.id.btn_error_back) {
            toggleWebErrorLayout(false);
            back();
        }
    }

    /**
     * 是否显示网络错误 布局
     *
     * @param isError
     */
    public void toggleWebErrorLayout(boolean isError) {
        // Inflated and added on first use only, at full size above the WebView and the progress
        // bar. Later calls only switch its visibility.
        if (null == mWebErrorLayout) {
            mWebErrorLayout = LayoutInflater.from(getContext()).inflate(R.layout.layout_web_error, null);
            mWebErrorLayout.findViewById(R.id.btn_error_reload).setOnClickListener(this);
            mWebErrorLayout.findViewById(R.id.btn_error_back).setOnClickListener(this);
            addView(mWebErrorLayout, new FrameLayout.LayoutParams(-1, -1));
        }
        mWebErrorLayout.setVisibility(isError ? VISIBLE : GONE);
    }


    /**
     * 网页加载url
     *
     * @param url
     * @param header
     */
    public void loadUrl(String url, Map<String, String> header) {
        // The URL is kept even when there is no WebView, so loadIndex can return to it later with
        // the current HttpHelper headers.
        defaultUrl = url;
        if (mWebView != null) {
            mWebView.loadUrl(url, header);
        }
    }

    public void loadIndex() {
        if (mWebView != null) {
            mWebView.loadUrl(defaultUrl, HttpHelper.getHeaderMap());
        }
    }
}
