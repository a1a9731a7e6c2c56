package com.quatabex.ytmb.ui.zscenter.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.EventHelper;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.helper.PostedEvent;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.tool.ShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /** Hears the app's posted events. */
    public static class Events {
        public final List<String> flags = new CopyOnWriteArrayList<>();

        public void onEventMainThread(PostedEvent event) {
            flags.add(event.getFlag());
        }
    }

    @Test
    public void merchantPageLoadsWithHeadersSharesAndRefreshesFunctionsOnClose() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        String url = "https://www.app-service.example/ZZYTMBCenter/h5/shop.html";
        Navigator.openZsCenterWebWithShare(main, url, false, "我的店铺", "欢迎光临", "https://www.app-service.example/logo.png");
        Intent intent = StandInSession.nextStarted();
        while (!ZsCenterWebActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = StandInSession.nextStarted();
        }
        ActivityController<ZsCenterWebActivity> controller = Robolectric.buildActivity(ZsCenterWebActivity.class, intent).setup();
        ZsCenterWebActivity page = controller.get();
        assertEquals(url, shadowOf(page.mWebView).getLastLoadedUrl());
        assertEquals("Android", shadowOf(page.mWebView).getLastAdditionalHttpHeaders().get("Platform"));
        String token = CacheHelper.getInstance().getZsSysToken() == null ? "" : CacheHelper.getInstance().getZsSysToken().Token;
        assertEquals(token, shadowOf(page.mWebView).getLastAdditionalHttpHeaders().get("Token"));

        page.findViewById(R.id.actionbar_right_btn).performClick();
        Intent share = StandInSession.nextStarted();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("我的店铺", share.getStringExtra("title"));
        assertEquals(url, share.getStringExtra("url"));

        Events events = new Events();
        EventHelper.register(events);
        page.findViewById(R.id.btn_finish).performClick();
        assertTrue(page.isFinishing());
        controller.pause().stop().destroy();
        TestUtil.waitFor(() -> events.flags.contains("REFRESH_MAIN_FUNCTIONS"));
        EventHelper.unregister(events);
    }
}
