/*
 * Calls the JavaScript bridge the way a page script does. Each test opens the web page for a
 * logged-in user and goes through WebActivityTest.call, which invokes the _dsbridge object's call
 * method by reflection. Synchronous methods return their JSON answer directly. Asynchronous
 * methods name a callback in _dscbstub, and answer recovers the reply from the script the app
 * later evaluates to invoke that callback. Screens that actions launch are read back as started
 * intents.
 */
package com.quatabex.ytmb.ui.web;

import static com.quatabex.ytmb.ui.web.WebActivityTest.call;
import static com.quatabex.ytmb.ui.web.WebActivityTest.lastScript;
import static com.quatabex.ytmb.ui.web.WebActivityTest.openWeb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.qrcode.AliScanActivity;
import com.quatabex.ytmb.ui.tool.ShareActivity;
import com.quatabex.ytmb.util.AppLifecycle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The page's side of the bridge (JsApi through DWebView), as a page's script calls it. */
@RunWith(RobolectricTestRunner.class)
public class JsApiTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInSession.start();
    }

    @After
    public void tearDown() {
        StandInSession.stop(server);
    }

    /** The value the app handed to the page's async callback named cb. */
    static JSONObject answer(WebView webView, String cb) {
        // Polls until the last evaluated script calls this callback. Such a script has the form
        // try{cb(ARG);delete window..., so the argument is the text between the opening
        // parenthesis and ");delete window.".
        TestUtil.waitFor(() -> lastScript(webView) != null && lastScript(webView).startsWith("try{" + cb + "("));
        String script = lastScript(webView);
        String quoted = script.substring(("try{" + cb + "(").length(), script.indexOf(");delete window."));
        // The argument is a JSON string literal holding the answer. Wrapping it in brackets makes
        // a one-element array that fastjson unquotes as String[], and that element is then parsed
        // as the answer object. For example, "{\"ResponseCode\":\"0\"}" becomes
        // {"ResponseCode":"0"}.
        return JSON.parseObject(JSON.parseObject("[" + quoted + "]", String[].class)[0]);
    }

    /**
     * Wraps the action as {Action, ActionValue} and calls call4SandBox synchronously. ActionValue
     * is sent as a string, so actions with structured input get JSON text inside it.
     */
    static String sandBox(WebView webView, String action, String value) throws Exception {
        JSONObject args = new JSONObject();
        args.put("Action", action);
        args.put("ActionValue", value);
        return call(webView, "call4SandBox", args.toJSONString());
    }

    /**
     * Gives the class name of the next screen started, for checking which screen an action opened.
     */
    static String started() {
        return StandInSession.nextStarted().getComponent().getClassName();
    }

    @Test
    public void call4SandBoxActionsOpenScreensAndCopy() throws Exception {
        WebView webView = openWeb(WebActivityTest.PAGE).mWebView;

        // openQrScan answers ResponseCode 0 and starts the scan screen.
        assertEquals("0", JSON.parseObject(sandBox(webView, "openQrScan", "")).getString("ResponseCode"));
        assertEquals(AliScanActivity.class.getName(), started());

        sandBox(webView, "share", "{\"title\":\"印品商城\",\"content\":\"新品上架\",\"url\":\"https://web.example/p/1\",\"imgUrl\":\"\"}");
        Intent share = StandInSession.nextStarted();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("印品商城", share.getStringExtra("title"));
        assertEquals("https://web.example/p/1", share.getStringExtra("url"));
        // A share from the page reaches ShareActivity with its title and url as extras and
        // shareType 4; the default of 0 would show that the extra was missing.
        assertEquals(4, share.getIntExtra("shareType", 0));

        sandBox(webView, "openYtBrowser", "{\"url\":\"https://web.example/order/2\"}");
        Intent web = StandInSession.nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // openYtBrowser opens a new WebActivity on the given URL rather than loading it into the
        // current page.
        assertEquals("https://web.example/order/2", web.getStringExtra("URL"));

        sandBox(webView, "openMainPage", "{\"tabIndex\":2}");
        Intent main = StandInSession.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The tabIndex from the page becomes the TAB_INDEX extra; the default of -1 would show
        // that it was missing.
        assertEquals(2, main.getIntExtra("TAB_INDEX", -1));

        // copyText takes plain text as its value, not JSON.
        sandBox(webView, "copyText", "订单号QS0001");
        ClipboardManager clipboard = (ClipboardManager) AppLifecycle.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard is written asynchronously, so the test waits for a primary clip before
        // reading it.
        TestUtil.waitFor(() -> clipboard.getPrimaryClip() != null);
        assertEquals("订单号QS0001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // An action the bridge does not know is answered with ResponseCode 1 and a message, not an
        // exception.
        JSONObject unknown = JSON.parseObject(sandBox(webView, "flyAway", "true"));
        assertEquals("1", unknown.getString("ResponseCode"));
        assertEquals("未知的请求操作", unknown.getString("ResponseMessage"));
    }

    @Test
    public void callEMSSyncAnswersFromTheSignedInUser() throws Exception {
        WebView webView = openWeb(WebActivityTest.PAGE).mWebView;
        // These synchronous methods answer from the signed-in user's cached data: user 1001 with
        // EMSUID 57.
        JSONObject user = JSON.parseObject(call(webView, "callEMSSync", "{\"methodName\":\"UserInfoGet\"}"));
        assertEquals("0", user.getString("ResponseCode"));
        assertEquals("张三", user.getJSONObject("ResponseData").getString("UserName"));
        assertEquals(57, user.getJSONObject("ResponseData").getIntValue("EMSUID"));
        assertEquals("1001", user.getJSONObject("ResponseData").getString("UserCode"));

        JSONObject summary = JSON.parseObject(call(webView, "callEMSSync", "{\"methodName\":\"CustomerSummaryInfoGet\"}"));
        assertEquals("YT20230001", summary.getJSONObject("ResponseData").getString("YTID"));
        assertEquals(2001, summary.getJSONObject("ResponseData").getIntValue("NBS_EnterpriseCode"));

        JSONObject size = JSON.parseObject(call(webView, "callEMSSync", "{\"methodName\":\"GetPhoneSize\"}"));
        assertEquals("Android", size.getJSONObject("ResponseData").getString("Platform"));

        // the page asks the heartbeat to reconnect
        assertEquals("0", JSON.parseObject(call(webView, "callEMSSync", "{\"methodName\":\"ReconnectStart\"}")).getString("ResponseCode"));
        // ReconnectStart answers 0 and sends a broadcast with the heartbeat's reconnect action.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.quatabex.ytmb.action.HeartbeatServiceReconnect".equals(i.getAction())));

        // An unknown method name is answered with ResponseCode 1.
        assertEquals("1", JSON.parseObject(call(webView, "callEMSSync", "{\"methodName\":\"Nothing\"}")).getString("ResponseCode"));
    }

    @Test
    public void callEMSAsyncPassesThePagesRequestToTheServers() throws Exception {
        WebView webView = openWeb(WebActivityTest.PAGE).mWebView;
        // EMS: the signed-in user's unfinished deliveries
        call(webView, "callEMSAsync", "{\"methodName\":\"OperatorsHelpers\",\"HelperName\":\"GetCurUserNoFinishSendAndGet\",\"_dscbstub\":\"cbEms\"}");
        // Waits for the script that calls cbEms, the callback named in _dscbstub.
        JSONObject ems = answer(webView, "cbEms");
        assertEquals("0", ems.getString("ResponseCode"));
        // Datas must list QS0001 and neither QS0002 nor QS0003, which shows that the server's
        // filtering for the signed-in user reaches the page.
        String datas = ems.getJSONObject("ResponseData").getString("Datas");
        assertTrue(datas.contains("QS0001"));
        assertFalse(datas.contains("QS0002"));
        assertFalse(datas.contains("QS0003"));

        // ARK: an enterprise code looked up by the page
        call(webView, "callEMSAsync", "{\"methodName\":\"/comm/sys/YTMBGetYTIDByYTCA\",\"requestType\":\"ARK\",\"YTCA\":\"ytdemo\",\"_dscbstub\":\"cbArk\"}");
        assertEquals("YT20230001", answer(webView, "cbArk").getJSONObject("ResponseData").getString("YTID"));

        // the server's error comes back to the page as it is
        call(webView, "callEMSAsync", "{\"methodName\":\"/comm/sys/YTMBGetYTIDByYTCA\",\"requestType\":\"ARK\",\"YTCA\":\"nobody\",\"_dscbstub\":\"cbErr\"}");
        // The callback receives the server's own code 1001 instead of a generic failure code.
        assertEquals("1001", answer(webView, "cbErr").getString("ResponseCode"));
    }

    @Test
    public void call4SandBoxAsyncAnswersThePageForEachAction() throws Exception {
        WebView webView = openWeb(WebActivityTest.PAGE).mWebView;
        // With trace switched off in the cache, starTrace answers -100 and a message instead of
        // starting.
        call(webView, "call4SandBoxAsync", "{\"Action\":\"starTrace\",\"_dscbstub\":\"cbOff\"}");
        JSONObject off = answer(webView, "cbOff");
        assertEquals("-100", off.getString("ResponseCode"));
        assertEquals("物流取送定位开关已被关闭", off.getString("ResponseMessage"));

        // Switching the cached state on lets starTrace succeed, and the stopTrace call that
        // follows stops what was started here.
        CacheHelper.getInstance().setTraceServiceState(true);
        call(webView, "call4SandBoxAsync", "{\"Action\":\"starTrace\",\"_dscbstub\":\"cbStart\"}");
        assertEquals("开启成功", answer(webView, "cbStart").getString("ResponseMessage"));

        call(webView, "call4SandBoxAsync", "{\"Action\":\"stopTrace\",\"_dscbstub\":\"cbStop\"}");
        assertEquals("停止成功", answer(webView, "cbStop").getString("ResponseMessage"));

        // The action name is matched exactly as the bridge spells it.
        call(webView, "call4SandBoxAsync", "{\"Action\":\"refershUndoneTakeDelivery\",\"_dscbstub\":\"cbRefresh\"}");
        JSONObject refresh = answer(webView, "cbRefresh");
        assertEquals("0", refresh.getString("ResponseCode"));
        assertEquals("刷新成功", refresh.getString("ResponseMessage"));
    }

    @Test
    public void openConversationOpensTheChatWithTheColleaguesAccount() throws Exception {
        WebView webView = openWeb(WebActivityTest.PAGE).mWebView;
        // The userCode is looked up on the server. Code 1002 resolves to a view intent whose data
        // carries targetId rc-1002 and the colleague's name as the title.
        sandBox(webView, "openConversation", "{\"userCode\":\"1002\"}");
        Intent chat = StandInSession.nextStarted();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("rc-1002", chat.getData().getQueryParameter("targetId"));
        assertEquals("李四", chat.getData().getQueryParameter("title"));

        // An unknown code starts nothing and shows a toast later, so the test waits for it.
        sandBox(webView, "openConversation", "{\"userCode\":\"9999\"}");
        TestUtil.waitFor(() -> "未找到该员工".equals(TestUtil.latestToast()));
    }

    @Test
    public void arousePaymentWithoutItsArgumentsIsRefused() throws Exception {
        WebView webView = openWeb(WebActivityTest.PAGE).mWebView;
        // The call itself returns 0. The missing rechargeStyle is only reported by a toast posted
        // afterwards, which the test waits for.
        assertEquals("0", JSON.parseObject(sandBox(webView, "ArousePayment", "{\"amount\":100}")).getString("ResponseCode"));
        TestUtil.waitFor(() -> "ArousePayment 参数异常".equals(TestUtil.latestToast()));
    }
}
