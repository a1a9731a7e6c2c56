/*
 * Checks the share sheet's channel buttons when none of the sharing apps are installed. openShare
 * reaches ShareActivity the way a user does: it opens settings for a logged-in user, clicks the
 * app-share row, and builds the sheet from the intent that click started. Both WeChat buttons show
 * a toast and leave the sheet open, while QQ reports a failure and closes it.
 */
package com.quatabex.ytmb.ui.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.ui.setting.SettingActivity;
import com.quatabex.ytmb.ui.setting.SettingTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInSession.start();
    }

    @After
    public void tearDown() {
        StandInSession.stop(server);
    }

    private static ShareActivity openShare() throws Exception {
        SettingActivity settings = SettingTest.openSettings("1001", "123456");
        // Runs the main-thread tasks that settings posted, so its screen has finished setting up
        // before the share row is clicked.
        ShadowLooper.idleMainLooper();
        settings.onClick(settings.findViewById(R.id.ll_app_share));
        return Robolectric.buildActivity(ShareActivity.class, StandInSession.nextStarted()).setup().get();
    }

    @Test
    public void channelsWithoutTheirAppSaySoAndTheSheetStaysForWeChat() throws Exception {
        ShareActivity share = openShare();
        share.onClick(share.findViewById(R.id.btn_wx_friend));
        // Each WeChat button checks for the app first and only shows a toast, without trying to
        // share.
        assertEquals("未安装微信", TestUtil.latestToast());
        share.onClick(share.findViewById(R.id.btn_wx_circle_friends));
        assertEquals("未安装微信", TestUtil.latestToast());
        // The sheet stays open after both WeChat attempts, so the user can still pick another
        // channel.
        assertFalse(share.isFinishing());

        // QQ goes through ShareSDK, which reports its client as missing: the share fails and the sheet closes
        share.onClick(share.findViewById(R.id.btn_qq));
        assertEquals("分享失败", TestUtil.latestToast());
        assertTrue(share.isFinishing());
    }
}
