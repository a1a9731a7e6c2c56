/*
 * Tests the WebViewClient that WebActivity installs, along with its pull-to-refresh. request
 * builds a minimal WebResourceRequest for a URL, marked as main frame or not, as the client
 * callbacks need. The tests route links by scheme, show or skip the error page depending on which
 * request failed, and follow the refresh exchange with the page. That exchange checks whether the
 * page has a handler, calls it if so, and reloads only when it is missing.
 */
package com.quatabex.ytmb.ui.web;

import static com.quatabex.ytmb.ui.web.WebActivityTest.lastScript;
import static com.quatabex.ytmb.ui.web.WebActivityTest.openWeb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.ui.zscenter.reg.SellerAdoptSearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WebRefershLayoutTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInSession.start();
    }

    @After
    public void tearDown() {
        StandInSession.stop(server);
    }

    /**
     * Defaults to a subresource request, that is, not for the main frame.
     */
    static WebResourceRequest request(String url) {
        return request(url, false);
    }

    static WebResourceRequest request(String url, boolean mainFrame) {
        // Only the URL and the main-frame flag vary. The other methods return fixed values: a GET,
        // with no redirect, no gesture and null headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void linksAreRoutedByScheme() throws Exception {
        WebView webView = openWeb(WebActivityTest.PAGE).mWebView;
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // The custom ytmb scheme is handled by the app, and this link opens
        // SellerAdoptSearchActivity.
        assertTrue(client.shouldOverrideUrlLoading(webView, "ytmb://byw_to_claim"));
        assertEquals(SellerAdoptSearchActivity.class.getName(), StandInSession.nextStarted().getComponent().getClassName());

        // A tel: link is handed off as a view intent carrying the same URI.
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:01012345678"));
        Intent dial = StandInSession.nextStarted();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:01012345678", dial.getDataString());

        // an http link stays in the page, loaded with the app headers
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://web.example/ytmb/list.html"));
        assertEquals("https://web.example/ytmb/list.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getLastAdditionalHttpHeaders().containsKey("UserToken"));

        // a non-http subresource is not intercepted: it takes the same scheme handling as a link
        assertNull(client.shouldInterceptRequest(webView, request("ytmb://byw_to_claim")));
        assertEquals(SellerAdoptSearchActivity.class.getName(), StandInSession.nextStarted().getComponent().getClassName());
    }

    @Test
    public void serverErrorShowsTheErrorPageWhoseButtonsReloadAndGoBack() throws Exception {
        WebActivity web = openWeb(WebActivityTest.PAGE);
        WebView webView = web.mWebView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // An HTTP error on the main-frame request shows the error page.
        client.onReceivedHttpError(webView, request(WebActivityTest.PAGE, true),
                new WebResourceResponse("text/html", "utf-8", 503, "Service Unavailable", null, null));
        assertTrue(web.findViewById(R.id.btn_error_reload).isShown());

        web.findViewById(R.id.btn_error_reload).performClick();
        // Reload hides the error page and reloads the WebView exactly once.
        assertFalse(web.findViewById(R.id.btn_error_reload).isShown());
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        client.onReceivedHttpError(webView, request(WebActivityTest.PAGE, true),
                new WebResourceResponse("text/html", "utf-8", 500, "Internal Server Error", null, null));
        // With no page history, the error page's back button closes the activity.
        web.findViewById(R.id.btn_error_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void aFailedLoadShowsTheErrorPageAndAFailedImageDoesNot() throws Exception {
        WebActivity web = openWeb(WebActivityTest.PAGE);
        WebView webView = web.mWebView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A failing subresource shows no error page; the reload button may not even exist yet,
        // which the null check allows for.
        client.onReceivedHttpError(webView, request("https://web.example/ytmb/logo.png"),
                new WebResourceResponse("image/png", "utf-8", 500, "Internal Server Error", null, null));
        View reload = web.findViewById(R.id.btn_error_reload);
        assertTrue(reload == null || !reload.isShown());

        // A network failure reported for the page URL shows the error page.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED", WebActivityTest.PAGE);
        assertTrue(web.findViewById(R.id.btn_error_reload).isShown());
    }

    @Test
    public void pullToRefreshAsksThePageFirstAndReloadsWhenItHasNoHandler() throws Exception {
        WebActivity web = openWeb(WebActivityTest.PAGE);
        WebView webView = web.mWebView;
        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection so the test can fire a refresh directly.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout swipe = web.mWebLayout.getSwipeRefresh();

        // The header map is kept so later checks can compare by identity: any reload passes a new
        // map.
        Map<String, String> load = shadowOf(webView).getLastAdditionalHttpHeaders();
        // the page has _dsf.PagePullRefersh: it is called, and it answers that it refreshed itself
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The first step only evaluates whether the page's handler is undefined.
        assertEquals("javascript:_dsf.PagePullRefersh==undefined", lastScript(webView));
        // An answer of "false" means the handler exists, so the app goes on to call it.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        TestUtil.waitFor(() -> lastScript(webView).contains("PagePullRefersh\";"));
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("\"ok\"");
        TestUtil.waitFor(() -> true);
        // Once the handler answers, no reload happens, so the last header map is still the same
        // instance.
        assertSame(load, shadowOf(webView).getLastAdditionalHttpHeaders());

        // a page without the handler is reloaded with the app headers
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // An answer of "true" means the handler is missing, so the app reloads the page with a
        // fresh header map.
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        TestUtil.waitFor(() -> shadowOf(webView).getLastAdditionalHttpHeaders() != load);
        assertEquals(WebActivityTest.PAGE, shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getLastAdditionalHttpHeaders().containsKey("UserToken"));
    }
}
