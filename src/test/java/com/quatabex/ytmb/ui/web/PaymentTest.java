/*
 * Follows a page's ArousePayment request to the order the server records and the result sent back
 * to the page. Each test calls the sandbox action with an amount and a rechargeStyle, then waits
 * for the app's PayCallback script and parses the PayResult out of it. It then reads the newest
 * order from the server's standin-web.json data. rechargeStyle 11 goes the Alipay way and 10 the
 * WeChat way.
 */
package com.quatabex.ytmb.ui.web;

import static com.quatabex.ytmb.ui.web.JsApiTest.sandBox;
import static com.quatabex.ytmb.ui.web.WebActivityTest.lastScript;
import static com.quatabex.ytmb.ui.web.WebActivityTest.openWeb;
import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** A page's ArousePayment: the ARK recharge order, paid through the Alipay or WeChat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInSession.start();
    }

    @After
    public void tearDown() {
        // The null check covers a setUp that threw before the server was assigned.
        if (server != null) StandInSession.stop(server);
    }

    /** The PayResult the app handed to the page's PayCallback. */
    private static JSONObject payCallback(WebView webView) {
        // Each poll advances the main looper by up to one second, so delayed posts from the
        // payment flow can run while the test waits.
        TestUtil.waitFor(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return lastScript(webView) != null && lastScript(webView).contains("\"PayCallback\"");
        });
        String script = lastScript(webView);
        // The script ends with f.apply(window,ARGS);})(), and 15 is the length of
        // "f.apply(window,". ARGS is therefore the text between that and the last ");})(" — a JSON
        // array whose first element is the PayResult as a JSON string.
        String args = script.substring(script.indexOf("f.apply(window,") + 15, script.lastIndexOf(");})()"));
        return JSON.parseObject(JSONArray.parseArray(args).getString(0));
    }

    /**
     * The newest order is the last one in the array; an empty array would fail here with index -1.
     */
    private JSONObject lastOrder() {
        JSONArray orders = server.data("standin-web.json").getJSONArray("orders");
        return orders.getJSONObject(orders.size() - 1);
    }

    @Test
    public void alipayOrderIsCreatedAndThePageHearsItUnpaid() throws Exception {
        WebView webView = openWeb(WebActivityTest.PAGE).mWebView;
        sandBox(webView, "ArousePayment", "{\"amount\":100,\"rechargeStyle\":11}");
        // Status 6001 reaches the page, and the order is still created for the signed-in user's
        // EMSUID 57 and YTID and left unpaid.
        assertEquals("6001", payCallback(webView).getString("resultStatus"));
        JSONObject order = lastOrder();
        assertEquals(100, order.getIntValue("Amount"));
        assertEquals(11, order.getIntValue("RechargeStyle"));
        assertEquals(57, order.getIntValue("CustEMSUID"));
        assertEquals("YT20230001", order.getString("YTID"));
        assertEquals(false, order.getBooleanValue("Paid"));
    }

    @Test
    public void wechatOrderFindsNoWechatAndThePageHearsItUnpaid() throws Exception {
        WebView webView = openWeb(WebActivityTest.PAGE).mWebView;
        sandBox(webView, "ArousePayment", "{\"amount\":50,\"rechargeStyle\":10}");
        JSONObject result = payCallback(webView);
        // With no WeChat found the page gets status -3, yet the order with style 10 and amount 50
        // is still recorded.
        assertEquals("-3", result.getString("resultStatus"));
        assertEquals(10, lastOrder().getIntValue("RechargeStyle"));
        assertEquals(50, lastOrder().getIntValue("Amount"));
    }
}
