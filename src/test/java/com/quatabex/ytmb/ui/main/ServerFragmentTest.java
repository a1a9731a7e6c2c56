/*
 * Checks that the main screen's server tab loads a web index page and that its action-bar left
 * button steps back through the page's history. StandInSession starts a server before each test
 * and stops it afterwards, and the test logs in before it taps the tab.
 */
package com.quatabex.ytmb.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.viewpager.widget.ViewPager;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.web.WebRefershLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ServerFragmentTest {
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
    public void serverTabLoadsItsIndexAndBackGoesBackInThePage() throws Exception {
        // Each test has to log in before it can reach the tabs, so login builds and returns the
        // MainActivity that the test drives.
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        main.findViewById(R.id.tv_tab_server).performClick();
        ViewPager pager = main.findViewById(R.id.vp_main);
        assertEquals(MainActivity.TAB_SERVER, pager.getCurrentItem());
        WebRefershLayout web = pager.getChildAt(MainActivity.TAB_SERVER).findViewById(R.id.web_refersh_layout);
        // The web view's URL is null until loading begins, so the test polls before it reads the
        // URL.
        TestUtil.waitFor(() -> web.getWebView().getUrl() != null);
        String index = web.getWebView().getUrl();
        assertTrue(index, index.startsWith("https://csc.portal.example/m/index?"));

        // the page went on to an order; back goes back to the index
        shadowOf(web.getWebView()).pushEntryToHistory(index);
        // With two entries in the shadow's history the web view can go back, so the left button's
        // tap is expected to call goBack exactly once.
        shadowOf(web.getWebView()).pushEntryToHistory("https://csc.portal.example/m/order/detail?id=7");
        pager.getChildAt(MainActivity.TAB_SERVER).findViewById(R.id.actionbar_left_btn).performClick();
        assertEquals(1, shadowOf(web.getWebView()).getGoBackInvocations());
        // at the page's start back stays on the main screen
        pager.getChildAt(MainActivity.TAB_SERVER).findViewById(R.id.actionbar_left_btn).performClick();
        assertEquals(false, main.isFinishing());
    }
}
