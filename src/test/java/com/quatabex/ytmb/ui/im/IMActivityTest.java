/*
 * Checks that the main menu's chat function opens the IM screen on its conversation tab and that
 * the staff tab's title gains the staff count once the staff load. setUp and tearDown reset the
 * session and the IM client.
 */
package com.quatabex.ytmb.ui.im;

import static org.junit.Assert.assertEquals;

import com.google.android.material.tabs.TabLayout;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.TestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class IMActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ImSession.start();
    }

    @After
    public void tearDown() throws Exception {
        ImSession.stop(server);
    }

    @Test
    public void mainMenuOpensConversationsAndStaffWithTheirCountInTheTitle() throws Exception {
        IMActivity im = ImSession.openIM(ImSession.login());
        TabLayout tabs = im.findViewById(R.id.tab_im);
        assertEquals(0, tabs.getSelectedTabPosition());
        assertEquals("会话", tabs.getTabAt(0).getText().toString());
        // 1002 李四 and 1003 王五 work in 张三's shop
        tabs.getTabAt(1).select();
        // String.valueOf turns a null tab text into "null", so the wait keeps polling instead of
        // failing while the title is unset.
        TestUtil.waitFor(() -> "同事(2)".equals(String.valueOf(tabs.getTabAt(1).getText())));
    }
}
