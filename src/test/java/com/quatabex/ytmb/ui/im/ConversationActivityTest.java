/*
 * Drives the chat screen opened from the staff list. It checks the title the link carries, the
 * input box's length limit and emoji filtering, that a sent text carries the sender's MessageExtra
 * as JSON, that a reply's extra renames the chat, and that a dropped connection shows a reconnect
 * dialog until it closes again. The history helper reads the IM client's stored messages for a
 * target and the title helper reads the action bar. setUp and tearDown reset the server session
 * and the IM client for each test.
 */
package com.quatabex.ytmb.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.base.BaseActionBarWidget;
import com.quatabex.ytmb.db.Entity.MessageExtra;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ImSession.start();
    }

    @After
    public void tearDown() throws Exception {
        ImSession.stop(server);
    }

    /** The messages the signed-in IM user has with this target, newest first. */
    static List<Message> history(String targetId) {
        // The callback may run on another thread; the AtomicReference hands the list over and
        // TestUtil.await returns it. onError leaves it null.
        AtomicReference<List<Message>> ref = new AtomicReference<>();
        RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, targetId, -1, 20, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                ref.set(messages);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
        return TestUtil.await(ref);
    }

    static String title(ConversationActivity chat) {
        return ((BaseActionBarWidget) chat.findViewById(R.id.action_bar)).titleView.getText().toString();
    }

    @Test
    public void sendsTextWithTheSendersExtraCapsItAndTakesTheTitleFromTheStoredExtra() throws Exception {
        // Row 1 is the first person, because row 0 is the search header.
        ImSession.row(ImSession.openStaff(ImSession.login()), 1).performClick();
        Intent link = ImSession.chatOpened("rc-1002", "李四 - 同事伙伴");
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class, link).setup();
        controller.windowFocusChanged(true);
        ConversationActivity chat = controller.get();
        assertEquals("李四 - 同事伙伴", title(chat));

        EditText input = chat.findViewById(R.id.rc_edit_text);
        // Builds 600 copies of one character by replacing the 600 NUL chars of a new array; the
        // field keeps only 500 of them.
        input.setText(new String(new char[600]).replace('\0', '字'));
        assertEquals(500, input.length());
        // A text with an emoji is dropped whole, and it also replaces the earlier 500 characters,
        // so the field ends up empty.
        input.setText("好的😀");
        assertEquals("", input.getText().toString());
        input.setText("收到，马上到");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        // Sending completes asynchronously, so the test waits for the stored message before
        // reading it.
        TestUtil.waitFor(() -> history("rc-1002").size() == 1);

        // History comes newest first, so index 0 is the message just sent.
        TextMessage sent = (TextMessage) history("rc-1002").get(0).getContent();
        assertEquals("收到，马上到", sent.getContent());
        // The extra names the sender as rc-1001 with user code 57 and the chat partner rc-1002 as
        // target.
        MessageExtra extra = JSON.parseObject(sent.getExtra(), MessageExtra.class);
        assertEquals("rc-1001", extra.IMUser_id);
        assertEquals("张三", extra.IMUser_name);
        assertEquals("57", extra.BusiUserCode);
        assertEquals("rc-1002", extra.IMUser_TargetUserId);

        // 李四's answer carries his extra: it is stored and names the chat
        ImSession.colleagueSends("1002", "李四", "好");
        // The title changes from the link's "李四 - 同事伙伴" to the name stored from the reply's extra.
        TestUtil.waitFor(() -> "李四".equals(title(chat)));
        assertEquals(2, history("rc-1002").size());
    }

    @Test
    public void aDroppedConnectionShowsTheReconnectDialogUntilIMIsBack() throws Exception {
        ImSession.row(ImSession.openStaff(ImSession.login()), 1).performClick();
        ActivityController<ConversationActivity> controller = Robolectric.buildActivity(ConversationActivity.class,
                ImSession.chatOpened("rc-1002", "李四 - 同事伙伴")).setup();
        // Disconnecting and then cycling pause and resume makes the screen see the dropped
        // connection when it comes back to the front.
        RongIMClient.getInstance().disconnect();
        controller.pause().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(TestUtil.windowsText().contains("重连中..."));
        // The test passes once the same dialog is no longer showing.
        TestUtil.waitFor(() -> !dialog.isShowing());
    }
}
