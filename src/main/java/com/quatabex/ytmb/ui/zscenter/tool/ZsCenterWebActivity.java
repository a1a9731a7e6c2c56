/*
 * Hosts one web page, whose URL comes from the intent's "URL" extra, inside a refreshable web
 * layout, under an action bar whose title follows the page title. init reads the extras and closes
 * the screen if the URL is blank. Otherwise it loads the URL with the common API headers and also
 * passes it to the cache interceptor, with the HTTP helper headers and the WebView user agent. The
 * back key and the back button go through the web layout, the finish button closes the screen
 * outright, and a share button appears only when a share title was supplied. The WebView's pause,
 * resume and release follow the activity lifecycle.
 */
package com.quatabex.ytmb.ui.zscenter.tool;

import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseActionBarWidget;
import com.quatabex.ytmb.base.BaseNoTitleActivity;
import com.quatabex.ytmb.helper.EventHelper;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.http.HttpHelper;
import com.quatabex.ytmb.net.request.ApiRequest;
import com.quatabex.ytmb.notification.DeliveryNotification;
import com.quatabex.ytmb.ui.web.CustomWebView;
import com.quatabex.ytmb.ui.web.WebRefershLayout;
import com.quatabex.ytmb.util.DimenUtils;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.StringUtils;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

@SuppressWarnings("deprecation")
public class ZsCenterWebActivity extends BaseNoTitleActivity {

    public WebRefershLayout mWebLayout;
    public CustomWebView mWebView;
    private BaseActionBarWidget actionBar;
    private String url = null;
    private String shareTitle, shareContent, shareImgUrl;


    /**
     * Back navigation, from both the hardware key and the back button, is left to the web layout.
     */
    public void back() {
        mWebLayout.back();
    }

    public void destroy() {
        finish();
    }

    @Override
    public void init() {
        initIntent();
        initView();
    }

    public void initIntent() {
        if (getIntent() != null) {
            url = getIntent().getStringExtra("URL");
            boolean ignoreSysToken = getIntent().getBooleanExtra("ignoreSysToken", false);
            shareTitle = getIntent().getStringExtra("shareTitle");
            shareContent = getIntent().getStringExtra("shareContent");
            shareImgUrl = getIntent().getStringExtra("shareImgUrl");
        }
        // A missing or blank URL ends the screen; initView then sees isFinishing and skips
        // loading.
        if (StringUtils.isBlank(url)) {
            finish();
        }
    }

    public void initView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The window resizes when the soft keyboard opens, so page inputs are not hidden behind
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // This placeholder title stays until TitleChromeClient receives the page's own title.
        actionBar = initActionBar("加载中...", false);
        actionBar.setLeftIcon(0);
        actionBar.setDividerVisible(false);
        // The share button is added only when a share title was passed in the intent.
        if (!isEmpty(shareTitle)) {
            actionBar.setRightButton("分享", new BaseActionBarWidget.ClickListener() {
                @Override
                public void onClick(View v) {
                    share();
                }
            });
        }
        ImageView btn_finish = (ImageView) getView(R.id.btn_finish);

        mWebLayout = (WebRefershLayout) getView(R.id.web_refersh_layout);
        mWebLayout.setWebChromeClient(new TitleChromeClient());
        mWebLayout.setWebViewClient(new PageNavigationClient());
        mWebView = mWebLayout.getWebView();
        // initIntent closes the screen when there is no URL to load.
        if (isFinishing()) {
            return;
        }
        mWebView.loadUrl(url, ApiRequest.getCommonHeaders());

        // The same URL is also handed to the cache interceptor, with the WebView's own user agent
        // string.
        WebViewCacheInterceptorInst
                .getInstance()
                .loadUrl(url, HttpHelper.getHeaderMap(), mWebView.getSettings().getUserAgentString());
    }

    @Override
    public int getPageLayout() {
        return R.layout.activity_web;
    }

    @Override
    public void onBackPressed() {
        back();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                back();
                break;
            case R.id.btn_finish:
                destroy();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This event is posted every time the screen is destroyed, whichever way it was closed.
        EventHelper.postEvent("REFRESH_MAIN_FUNCTIONS");
        DeliveryNotification.getInstance().clearListener();
        // The WebView is released and dropped only after the listener and event teardown above.
        mWebView.recycler();
        mWebView = null;
        LogUtils.logString("WebActivity控件释放完毕");
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    public void pageNavigator(int tag) {
        // When the page has history (VISIBLE), the title gets 48dp of padding on both sides; with
        // no history (GONE) it gets 0. The padding is the same on each side, so the title stays
        // centred.
        int padding = tag == View.GONE ? 0 : DimenUtils.dp48;
        actionBar.titleView.setPadding(padding, 0, padding, 0);
        actionBar.titleView.requestFocus();
    }

    public void share() {
        // Shares the page URL itself, together with the share title, text and image from the
        // intent.
        Navigator.share(context, 4, shareTitle, shareContent, url, shareImgUrl, null);
    }

    public class PageNavigationClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // After every page load, the title padding is recomputed from whether the WebView can
            // go back.
            if (mWebView.canGoBack()) {
                pageNavigator(View.VISIBLE);
            } else {
                pageNavigator(View.GONE);
            }
            super.onPageFinished(view, url);
        }
    }

    public class TitleChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Replaces the title in the action bar with each title the page reports.
            actionBar.setTitle(title);
        }
    }
}
