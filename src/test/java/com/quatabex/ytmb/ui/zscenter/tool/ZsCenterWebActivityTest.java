/*
 * Robolectric test of the web page screen opened with a share button. It checks the URL and the
 * Platform and Token headers the WebView was loaded with. It also checks that the share button
 * starts ShareActivity with the page's title and URL. Last, closing the page must make the main
 * screen fetch its function groups again, seen when a group name changed on the server shows up.
 */
package com.quatabex.ytmb.ui.zscenter.tool;

import static com.quatabex.ytmb.ui.MainActivityTest.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.tool.ShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ZsCenterWebActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInSession.start();
    }

    @After
    public void tearDown() {
        StandInSession.stop(server);
    }

    @Test
    public void merchantPageLoadsWithHeadersSharesAndRefreshesFunctionsOnClose() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        String url = "https://www.app-service.example/ZZYTMBCenter/h5/shop.html";
        Navigator.openZsCenterWebWithShare(main, url, false, "我的店铺", "欢迎光临", "https://www.app-service.example/logo.png");
        Intent intent = StandInSession.nextStarted();
        // Intents are taken one after another until the one for ZsCenterWebActivity, so any
        // started before it are passed over.
        while (!ZsCenterWebActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = StandInSession.nextStarted();
        }
        ActivityController<ZsCenterWebActivity> controller = Robolectric.buildActivity(ZsCenterWebActivity.class, intent).setup();
        ZsCenterWebActivity page = controller.get();
        // Robolectric's WebView shadow keeps the last URL loaded and the headers sent with it,
        // which these checks read.
        assertEquals(url, shadowOf(page.mWebView).getLastLoadedUrl());
        assertEquals("Android", shadowOf(page.mWebView).getLastAdditionalHttpHeaders().get("Platform"));
        // The expected Token header is the cached system token's value, or an empty string when no
        // token is cached.
        String token = CacheHelper.getInstance().getZsSysToken() == null ? "" : CacheHelper.getInstance().getZsSysToken().Token;
        assertEquals(token, shadowOf(page.mWebView).getLastAdditionalHttpHeaders().get("Token"));

        page.findViewById(R.id.actionbar_right_btn).performClick();
        Intent share = StandInSession.nextStarted();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("我的店铺", share.getStringExtra("title"));
        assertEquals(url, share.getStringExtra("url"));

        // closing the page reloads the main screen's functions
        main.findViewById(R.id.tv_tab_ems).performClick();
        View functions = main.findViewById(R.id.rv_feature_list);
        waitForText(functions, "业务管理");
        // The server data is changed in place: the second group is renamed.
        server.data("standin-main.json").getJSONArray("groups").getJSONObject(1).put("GroupName", "业务办理");
        page.findViewById(R.id.btn_finish).performClick();
        assertTrue(page.isFinishing());
        // Robolectric doesn't move a finished activity through its lifecycle, so the controller
        // runs pause, stop and destroy before the wait for the new name.
        controller.pause().stop().destroy();
        waitForText(functions, "业务办理");
    }
}
