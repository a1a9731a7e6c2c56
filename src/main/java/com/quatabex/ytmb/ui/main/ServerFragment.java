/*
 * Shows a web page inside a web layout, with an action bar whose back button calls the layout's
 * back and whose more button opens the layout's menu. viewCreated sets the layout up in order:
 * lifecycle, JavaScript bridges, cookies and listener, then loads the index address with the
 * request headers. Through the listener the layout renames the action bar with the page title or
 * hides the action and status bars for full screen. A re-login success event loads the index page
 * again, and the layout is released when the fragment is destroyed.
 */
package com.quatabex.ytmb.ui.main;

import android.view.View;

import butterknife.BindView;

import com.umeng.analytics.MobclickAgent;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.http.HttpHelper;
import com.quatabex.ytmb.base.BaseActionBarWidget;
import com.quatabex.ytmb.base.BaseFragment;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.PostedEvent;
import com.quatabex.ytmb.ui.web.CustomWebView;
import com.quatabex.ytmb.ui.web.JsApi;
import com.quatabex.ytmb.ui.web.WebJsApi;
import com.quatabex.ytmb.ui.web.WebRefershLayout;
import com.quatabex.ytmb.util.UiUtils;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.widget.StateBarView;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class ServerFragment extends BaseFragment implements WebRefershLayout.WebLayoutListener {
    @BindView(R.id.action_bar)
    public BaseActionBarWidget mActionBarWidget;
    @BindView(R.id.v_state_bar)
    public StateBarView mStateBarView;
    @BindView(R.id.web_refersh_layout)
    public WebRefershLayout mWebLayout;
    /**
     * viewCreated adds a cache tag to this address as its query string before loading it.
     */
    public String indexUrl = "https://csc.portal.example/m/index";
    /**
     * Created in viewCreated and null until then, which the event handler checks for.
     */
    public WebJsApi webJsApi;
    public CustomWebView webView;

    @Override
    public void changeFullScreen(boolean isFull, boolean isHideStatusBar) {
        // The action bar and status bar view hide together for full screen and show again when it
        // ends.
        UiUtils.setVisible(mActionBarWidget, !isFull);
        UiUtils.setVisible(mStateBarView, !isFull);
    }

    @Override
    public void changeWebTitle(String title) {
        LogUtils.logObject("网页标题" + title);
        // The bindings may already be cleared when the page reports its title, so the null check
        // avoids a crash.
        if (mActionBarWidget != null) {
            mActionBarWidget.setTitle(title);
        }
    }

    public void goBack() {
        if (mWebLayout != null) {
            mWebLayout.back();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebLayout != null) {
            // Releases the web layout after the base fragment's own teardown; skipped when the
            // bindings are already cleared.
            mWebLayout.recycler();
        }
        LogUtils.logString("网页生命周期 web控件释放完毕");
    }

    public void onEventMainThread(PostedEvent event) {
        //重新登陆成功
        if (event.isFlagSet("MAIN_RELOGIN_SUCCESS")) {
            try {
                if (webJsApi != null) {
                    // After a successful re-login the index page is loaded again through the
                    // JavaScript API; a failure is only logged.
                    webJsApi.loadIndex();
                }
            } catch (Exception exception) {
                LogUtils.logException(exception);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ServerFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ServerFragment");
    }

    @Override
    public void pageNavigator(int visibility) {

    }

    @Override
    protected int getPageLayout() {
        return R.layout.fragment_server;
    }

    @Override
    protected void viewCreated() {
        useEventBus();
        mActionBarWidget.setLeftIcon(R.mipmap.ic_back);
        mActionBarWidget.setLeftClickListener(new BaseActionBarWidget.ClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        mActionBarWidget.setRightIcon(R.mipmap.ic_nav_more, new BaseActionBarWidget.ClickListener() {
            @Override
            public void onClick(View v) {
                mWebLayout.showRightMenu(v);
            }
        });
        mActionBarWidget.setDividerVisible(false);
        // The cache tag becomes the query string, so the address ends in "?" followed by the tag.
        indexUrl += "?" + CacheHelper.getInstance().getCacheTag();
        this.mWebLayout.setLifecycle(getLifecycle());
        this.mWebLayout.setWebJsApi(webJsApi = new WebJsApi(getActivity(), this.mWebLayout, indexUrl));
        this.webJsApi.setIsCanFinish(false);
        this.mWebLayout.setJsApi(new JsApi(getActivity(), this.mWebLayout, this.mWebLayout.hashCode()));
        // The shared HTTP header list is synced into the WebView's cookies for the site's domain
        // before the first load, so that request already carries it.
        this.mWebLayout.syncCookieToWebView(".portal.example", HttpHelper.getHeaderList());
        this.mWebLayout.setWebLayoutListener(this);
        // Pull-to-refresh is turned off for this page.
        this.mWebLayout.setSwipeRefreshEnabled(false);
        webView = mWebLayout.getWebView();
        this.mWebLayout.loadUrl(indexUrl, HttpHelper.getHeaderMap());
        // The same address and headers, plus the WebView's user agent, are also passed to the web
        // cache interceptor library.
        WebViewCacheInterceptorInst.getInstance().loadUrl(indexUrl, HttpHelper.getHeaderMap(), webView.getSettings().getUserAgentString());
    }
}
