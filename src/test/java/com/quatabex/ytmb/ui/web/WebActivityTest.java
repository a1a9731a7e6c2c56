/*
 * Tests WebActivity's page loading, event forwarding and back navigation, and supplies the helpers
 * the other web tests import: PAGE, openWeb, call and lastScript. openWeb logs in, asks Navigator
 * to open the URL, and skips started intents until one targets WebActivity, which it then builds.
 * call reaches the page bridge by reflection. lastScript reads the last script the WebView was
 * asked to evaluate.
 */
package com.quatabex.ytmb.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.EventHelper;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    static final String PAGE = "https://web.example/ytmb/index.html";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInSession.start();
    }

    @After
    public void tearDown() {
        StandInSession.stop(server);
    }

    /** Logs in and opens the page the way the app's functions do (Navigator.openWeb). */
    static WebActivity openWeb(String url) throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        Navigator.openWeb(main, url);
        Intent intent = StandInSession.nextStarted();
        // Logging in and opening the page can start other screens first, so intents are taken in
        // order until the one for WebActivity.
        while (!WebActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = StandInSession.nextStarted();
        }
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** What the page's script does: _dsbridge.call(method, argsJson). */
    static String call(WebView webView, String method, String args) throws Exception {
        // The bridge object is registered under the name _dsbridge. Its call method is found by
        // reflection because the test does not refer to its class, and setAccessible lets the call
        // go through even if that class is not public.
        Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        return (String) call.invoke(bridge, method, args);
    }

    /** The script the app last handed the WebView. */
    static String lastScript(WebView webView) {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void openWebLoadsThePageWithTheAppHeadersAndHandsEventsToIt() throws Exception {
        WebActivity web = openWeb(PAGE);
        WebView webView = web.mWebView;
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        // The page is loaded with the cached token and the platform as extra headers.
        assertEquals(CacheHelper.getInstance().getUserTokenStr(), headers.get("UserToken"));
        assertEquals("Android", headers.get("Platform"));

        // the heartbeat's reconnect result goes to the page's handler
        EventHelper.post("WEB_STATE_RECONNECT_FAIL", "EMS服务器连接失败");
        // A failed reconnect reaches the page as a script that calls reconnectFail with the
        // message in a one-element array.
        TestUtil.waitFor(() -> lastScript(webView) != null && lastScript(webView).contains("reconnectFail"));
        assertTrue(lastScript(webView).contains("[\"EMS服务器连接失败\"]"));
        // an unrelated event calls no page handler
        EventHelper.post("REFRESH_MAIN_HOME");
        TestUtil.waitFor(() -> true);
        // The last script is still the reconnectFail call, which shows that REFRESH_MAIN_HOME
        // evaluated nothing.
        assertTrue(lastScript(webView).contains("reconnectFail"));

        // after a re-login the page starts again from its index
        webView.loadUrl("https://web.example/ytmb/detail.html");
        EventHelper.post("MAIN_RELOGIN_SUCCESS");
        TestUtil.waitFor(() -> PAGE.equals(shadowOf(webView).getLastLoadedUrl()));
        assertEquals("Android", shadowOf(webView).getLastAdditionalHttpHeaders().get("Platform"));

        // back with no page history closes the browser
        web.onBackPressed();
        // With no page history, back closes the activity at once.
        assertTrue(web.isFinishing());
    }

    @Test
    public void openWebWithoutAnAddressOpensNothingAndABlankIntentFinishes() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        Navigator.openWeb(main, "");
        // An empty address shows a toast and launches no WebActivity.
        assertEquals("请求地址不能为空", TestUtil.latestToast());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(main, WebActivity.class)).setup().get();
        // An intent with no URL makes the activity finish during setup.
        assertTrue(web.isFinishing());
    }

    @Test
    public void fullScreenPagesHideTheBarsAndPageHistoryShowsTheCloseButton() throws Exception {
        WebActivity web = openWeb(PAGE);
        WebView webView = web.mWebView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Starting a page whose URL has isHideStatusBar=1 hides both the action bar and the status
        // bar view.
        client.onPageStarted(webView, "https://app.vendor.example/pages/order?isHideStatusBar=1", null);
        assertEquals(View.GONE, web.mActionBarWidget.getVisibility());
        assertEquals(View.GONE, web.mStateBarView.getVisibility());

        // With history available, finishing the next page brings both bars back and shows the
        // close button.
        shadowOf(webView).setCanGoBack(true);
        client.onPageFinished(webView, "https://web.example/ytmb/detail.html");
        assertEquals(View.VISIBLE, web.mActionBarWidget.getVisibility());
        assertEquals(View.VISIBLE, web.mStateBarView.getVisibility());
        assertEquals(View.VISIBLE, web.findViewById(R.id.btn_finish).getVisibility());

        // back walks the page history instead of closing
        web.onBackPressed();
        // Back calls goBack exactly once and leaves the activity open, while the close button
        // still finishes it.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
        web.findViewById(R.id.btn_finish).performClick();
        assertTrue(web.isFinishing());
    }
}
