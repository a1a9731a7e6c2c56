/*
 * Checks the screen a chat notification opens: with one unread sender it opens that chat, and once
 * a second sender has written it opens the IM screen. setUp and tearDown reset the session and the
 * IM client, and the notification is read through RongCloudEventTest.chatNotification.
 */
package com.quatabex.ytmb.ui.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;

import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.ui.tool.JumpActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JumpActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ImSession.start();
    }

    @After
    public void tearDown() throws Exception {
        ImSession.stop(server);
    }

    /** The chat notification's intent, handed to JumpActivity. */
    private static void tapNotification() {
        // Builds an explicit JumpActivity intent carrying the extras of the intent saved in the
        // notification's PendingIntent, which is how a tap delivers them to the screen.
        PendingIntent pending = RongCloudEventTest.chatNotification().contentIntent;
        Intent shown = shadowOf(pending).getSavedIntent();
        Intent jump = new Intent(RuntimeEnvironment.getApplication(), JumpActivity.class).putExtras(shown.getExtras());
        Robolectric.buildActivity(JumpActivity.class, jump).setup();
    }

    @Test
    public void notificationOfOneChatOpensItAndOfSeveralOpensIM() throws Exception {
        ImSession.login();
        ImSession.colleagueSends("1002", "李四", "晚上开会");
        TestUtil.waitFor(() -> RongCloudEventTest.chatNotification() != null);
        tapNotification();
        ImSession.chatOpened("rc-1002", "李四");

        ImSession.colleagueSends("1003", "王五", "我也去");
        // The test waits for the notification's text to mention two contacts before tapping, so
        // the tap sees both senders.
        TestUtil.waitFor(() -> RongCloudEventTest.chatNotification().extras.getString("android.text").startsWith("有2个联系人"));
        tapNotification();
        ImSession.startNext(IMActivity.class);
    }
}
