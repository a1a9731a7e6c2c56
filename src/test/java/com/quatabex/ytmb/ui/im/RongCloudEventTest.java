/*
 * Checks the app's IM event handling after login. An incoming message posts a notification naming
 * the sender, stores the sender's MessageExtra in the database, and badges both the menu's chat
 * entry and the plus button until the chat is read. Logging out disconnects IM, and a later login
 * connects again. setUp and tearDown reset the session and the IM client, and chatNotification is
 * shared with JumpActivityTest.
 */
package com.quatabex.ytmb.ui.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.api.UserApi;
import com.quatabex.ytmb.db.DBHelper;
import com.quatabex.ytmb.db.Entity.MessageExtra;
import com.quatabex.ytmb.db.LoadResultCallback;
import com.quatabex.ytmb.model.ytmb.FunctionItem;
import com.quatabex.ytmb.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import io.rong.imlib.RongIMClient;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RongCloudEventTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ImSession.start();
    }

    @After
    public void tearDown() throws Exception {
        ImSession.stop(server);
    }

    /** The chat notification (id 9999) shown now, or null. */
    static Notification chatNotification() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null while no notification with that id has been posted.
        return shadowOf(manager).getNotification(9999);
    }

    @Test
    public void connectsAfterLoginNotifiesAnIncomingMessageStoresItsExtraAndBadgesTheMenu() throws Exception {
        MainActivity main = ImSession.login();
        ImSession.colleagueSends("1002", "李四", "晚上开会");
        TestUtil.waitFor(() -> chatNotification() != null);
        Notification notification = chatNotification();
        assertEquals("李四", notification.extras.getString(Notification.EXTRA_TITLE));
        // The text is the sender's name and the message joined by a colon.
        assertEquals("李四:晚上开会", notification.extras.getString(Notification.EXTRA_TEXT));

        AtomicReference<MessageExtra> stored = new AtomicReference<>();
        // The database query answers through the callback, so TestUtil.await takes the result from
        // the reference.
        LoadResultCallback callback = result -> stored.set((MessageExtra) result);
        DBHelper.getInstance().queryMessageExtra("rc-1002", callback);
        assertEquals("李四", TestUtil.await(stored).IMUser_name);

        ListView menu = ImSession.openMainMenu(main);
        int chat = ImSession.menuRow(menu, 10002);
        // The entry's count reaches 1 for the one unread message.
        TestUtil.waitFor(() -> ((FunctionItem) menu.getAdapter().getItem(chat)).RedPoints == 1);
        // Lets the menu lay out its rows before getChildAt reads the badge view.
        ImSession.settle();
        assertEquals(View.VISIBLE, menu.getChildAt(chat).findViewById(R.id.tv_badge).getVisibility());
        // the plus button adds up its entries' counts
        TextView plus = main.findViewById(R.id.tv_menu_badge);
        TestUtil.waitFor(() -> plus.getVisibility() == View.VISIBLE && "1".equals(plus.getText().toString()));

        // a tap hands the notification's intent to the running main screen, which opens the chat;
        // once it is read, the plus button's count goes
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, shadowOf(notification.contentIntent).getSavedIntent()));
        // Building the chat screen for the link is what marks the message read.
        Robolectric.buildActivity(ConversationActivity.class, ImSession.chatOpened("rc-1002", "李四")).setup();
        TestUtil.waitFor(() -> plus.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aLogoutEndsTheIMSessionSoTheNextLoginConnectsItsOwnUser() throws Exception {
        MainActivity main = ImSession.login();
        UserApi.getInstance().clearLoginState(main);
        // Checked right away with no wait, so clearing the login state must disconnect IM before
        // it returns.
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED, RongIMClient.getInstance().getCurrentConnectionStatus());
        // A different user, 1002, signs in, and the test waits until IM reports connected again.
        StandInSession.login("ytdemo", "1002", "654321");
        TestUtil.waitFor(() -> RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED == RongIMClient.getInstance().getCurrentConnectionStatus());
    }
}
