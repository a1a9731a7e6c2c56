/*
 * Hosts one web page inside an activity. The URL comes from the "URL" intent extra, and the
 * activity closes itself when that extra is blank. After the views are looked up, createWeb wires
 * JS bridges into the refresh layout, syncs request headers as cookies for two domains, and loads
 * the URL both in the layout and through the cache interceptor. The layout calls back here to
 * toggle full screen, show or hide the finish button and set the title, while bus events meant for
 * this page are forwarded to JavaScript handlers. On destroy it may post refresh events for the
 * main screen and releases the web layout.
 */
package com.quatabex.ytmb.ui.web;

import android.view.View;
import android.widget.ImageView;

import com.gyf.immersionbar.BarHide;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseActionBarWidget;
import com.quatabex.ytmb.base.BaseNoTitleActivity;
import com.quatabex.ytmb.helper.EventHelper;
import com.quatabex.ytmb.helper.IntervalGate;
import com.quatabex.ytmb.helper.PostedEvent;
import com.quatabex.ytmb.http.HttpHelper;
import com.quatabex.ytmb.notification.DeliveryNotification;
import com.quatabex.ytmb.util.ColorResourceUtils;
import com.quatabex.ytmb.util.DimenUtils;
import com.quatabex.ytmb.util.KeyboardUtils;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.UiUtils;
import com.quatabex.ytmb.widget.StateBarView;
import com.quatabex.ytmb.widget.dsbridge.OnReturnValue;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class WebActivity extends BaseNoTitleActivity implements View.OnClickListener, WebRefershLayout.WebLayoutListener {

	public String defaultUrl = null;
	public CustomWebView mWebView;
	public WebRefershLayout mWebLayout;
	public ImageView mFinishImageView;
	public StateBarView mStateBarView;
	public BaseActionBarWidget mActionBarWidget;
	public int mCurWebHashCode;

	@Override
	public int getPageLayout() {
		return R.layout.activity_web;
	}

	@Override
	public void init() {
		useEventBus();
		initIntent();
		// initIntent may already have called finish() for a blank URL, and returning here means no
		// views are looked up and no page is loaded.
		if (isFinishing()) return;
		initView();
		createWeb();
	}

	public void createWeb() {
		mWebLayout.setLifecycle(getLifecycle());
		mWebLayout.setWebJsApi(new WebJsApi(WebActivity.this, mWebLayout, defaultUrl));
		// The layout's hash code is stored so onEventMainThread can tell whether an event carrying
		// a "WebHashCode" extra belongs to this page.
		mWebLayout.setJsApi(new JsApi(WebActivity.this, mWebLayout, mCurWebHashCode = mWebLayout.hashCode()));
		String[] domains = new String[]{"https://web.example", "https://service.example"};
		for (String domain : domains) {
			// Cookies are synced before loadUrl so the first request to either domain already
			// carries the header values.
			mWebLayout.syncCookieToWebView(domain, HttpHelper.getHeaderList());
		}
		mWebLayout.setWebLayoutListener(this);
		mWebView = mWebLayout.getWebView();
		mWebLayout.loadUrl(defaultUrl, HttpHelper.getHeaderMap());
		// The interceptor is given the WebView's own user agent string, so mWebView must be
		// assigned before this line.
		WebViewCacheInterceptorInst.getInstance().loadUrl(defaultUrl, HttpHelper.getHeaderMap(), mWebView.getSettings().getUserAgentString());
	}

	public void initIntent() {
		if (getIntent() != null) {
			defaultUrl = getIntent().getStringExtra("URL");
		}
		if (StringUtils.isBlank(defaultUrl)) {
			finish();
		}
	}

	public void initView() {
		mStateBarView = getView(R.id.view_state_bar);
		// The title shows a loading placeholder until the layout reports the page title through
		// changeWebTitle.
		mActionBarWidget = initActionBar("加载中...", false);
		mActionBarWidget.setDividerVisible(false);
		mActionBarWidget.setLeftIcon(0);
		mActionBarWidget.setRightIcon(R.mipmap.ic_nav_more, new BaseActionBarWidget.ClickListener() {
			@Override
			public void onClick(View v) {
				mWebLayout.showRightMenu(v);
			}
		});
		mFinishImageView = getView(R.id.btn_finish);
		mWebLayout = getView(R.id.web_refersh_layout);
		KeyboardUtils.adjustContentForKeyboard(this);
	}

	@Override
	public void onBackPressed() {
		// Back handling is delegated to the web layout instead of closing the activity directly.
		mWebLayout.back();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_back:
				onBackPressed();
				break;
			case R.id.btn_finish:
				finish();
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The two refresh events are posted only when IntervalGate.tryAcquireShortInterval
			// returns true.
			if (IntervalGate.tryAcquireShortInterval()) {
				//通知主页刷新
				EventHelper.postEvent("REFRESH_MAIN_HOME");
				EventHelper.postEvent("REFRESH_MAIN_FUNCTIONS");
			}
			DeliveryNotification.getInstance().clearListener();
			// Any exception from the steps above is caught, so the release log line below is still
			// written.
			mWebLayout.recycler();
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtils.logMessage("网页生命周期 web控件释放完毕");
	}

	public void onEventMainThread(PostedEvent eventArgs) {
		boolean needHandle = true;
		try {
			// Events tagged for another web page are ignored
			if (eventArgs.getExtra("WebHashCode") != null && !StringUtils.isBlank(eventArgs.getExtra("WebHashCode").toString())) {
				// For example, an extra of "12345" with mCurWebHashCode 67890 sets needHandle to
				// false. A non-numeric value throws, is caught, and leaves the event handled.
				if (Integer.parseInt(eventArgs.getExtra("WebHashCode").toString()) != mCurWebHashCode) {
					needHandle = false;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (!needHandle) {
			return;
		}
		// jsName stays empty for relogin and unmatched events, so no JS handler is called for
		// them.
		String jsName = "";
		Object[] params = null;
		if (eventArgs.isFlagSet("MAIN_RELOGIN_SUCCESS")) {
			try {
				if (mWebView != null && mWebLayout != null && mWebLayout.getWebJsApi() != null) {
					mWebLayout.getWebJsApi().loadIndex();
				}
			} catch (Exception ex) {
				LogUtils.logException(ex);
			}
		} else if (eventArgs.isFlagSet("WEB_STATE_RECONNECT_FAIL")) {
			jsName = "reconnectFail";
			// The extra under this key must be an Object[] or absent, because it is cast without a
			// check.
			params = (Object[]) eventArgs.getExtra("WEB_STATE_RECONNECT_FAIL");
		} else if (eventArgs.isFlagSet("WEB_STATE_RECONNECT_SUCCESS")) {
			jsName = "reconnectSuccess";
			params = (Object[]) eventArgs.getExtra("WEB_STATE_RECONNECT_SUCCESS");
		}

		if (mWebView != null && !jsName.isEmpty()) {
			mWebView.callHandler(jsName, params, new OnReturnValue() {
				@Override
				public void onValue(String jsContent) {
					LogUtils.debug("JS端返回的值" + jsContent);
				}
			});
		}
	}

	@Override
	public void changeFullScreen(boolean hideActionBar, boolean hideStateBar) {
		//隐藏顶部状态
		UiUtils.setVisible(mActionBarWidget, !hideActionBar);
		UiUtils.setVisible(mStateBarView, !hideStateBar);
		// Hiding the status bar first resets earlier bar settings. Showing it again reapplies the
		// primary blue color.
		if (hideStateBar) {
			mImmersionBar.reset();
			mImmersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR);
			mImmersionBar.init();
		} else {
			mImmersionBar.barColorInt(ColorResourceUtils.getBluePrimaryColor());
			mImmersionBar.init();
		}
	}

	@Override
	public void pageNavigator(int visibility) {
		// For example, GONE gives a padding of 0, while VISIBLE or INVISIBLE gives dp48 on both
		// sides, which keeps the title clear of the finish button and centred.
		int padding = visibility == View.GONE ? 0 : DimenUtils.dp48;
		mFinishImageView.setVisibility(visibility);
		mActionBarWidget.titleView.setPadding(padding, 0, padding, 0);
		mActionBarWidget.titleView.requestFocus();
	}

	@Override
	public void changeWebTitle(String newTitle) {
		mActionBarWidget.setTitle(newTitle);
	}
}
