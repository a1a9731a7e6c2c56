/*
 * Checks the conversation tab of the IM screen: a colleague's message appears as a row, a second
 * message updates the row's text and unread dot, tapping the row opens the chat, and deleting it
 * after confirming removes it from both the list and the IM client. The adapter is read directly
 * for waiting, and ImSession.row lays out a real row for checking its views. setUp and tearDown
 * reset the session and the IM client.
 */
package com.quatabex.ytmb.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.model.YTMBConversation;
import com.quatabex.ytmb.widget.RecyclerListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ConversationListFragmentTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = ImSession.start();
    }

    @After
    public void tearDown() throws Exception {
        ImSession.stop(server);
    }

    /**
     * Reads the text of a TextView with this id inside a row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheColleaguesMessageReloadsOnNewOnesOpensTheChatAndDeletesOnConfirm() throws Exception {
        IMActivity im = ImSession.openIM(ImSession.login());
        ImSession.colleagueSends("1002", "李四", "晚上开会");
        RecyclerListView list = im.findViewById(R.id.list_view);
        BaseQuickAdapter<YTMBConversation, ?> adapter = (BaseQuickAdapter<YTMBConversation, ?>) list.getAdapter();
        // Rows load asynchronously after the message arrives.
        TestUtil.waitFor(() -> adapter.getData().size() == 1);

        // a second message reaches the shown list through the unread change
        ImSession.colleagueSends("1002", "李四", "带上报表");
        // The test waits on the unread count rather than the size, since the second message
        // updates the same conversation row.
        TestUtil.waitFor(() -> adapter.getData().get(0).unreadMessageCount == 2);
        View row = ImSession.row(list, 0);
        assertEquals("李四", text(row, R.id.tv_user_name));
        assertEquals("带上报表", text(row, R.id.tv_msg_content));
        assertEquals("2", text(row, R.id.tv_msg_dot));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_msg_dot).getVisibility());
        // The date depends on when the test runs, so only its presence is checked.
        assertFalse(text(row, R.id.tv_msg_date).isEmpty());

        row.findViewById(R.id.content).performClick();
        // The list's link carries the plain name as title, without the suffix the staff list adds.
        ImSession.chatOpened("rc-1002", "李四");

        row.findViewById(R.id.btn_delete).performClick();
        // The delete button only asks; the dialog's positive button confirms the deletion.
        TestUtil.findInWindows(com.afollestad.materialdialogs.R.id.md_buttonDefaultPositive).performClick();
        TestUtil.waitFor(() -> adapter.getData().isEmpty());
        // Starts at -1 so a callback that has not run yet is not mistaken for an empty list.
        int[] left = {-1};
        RongIMClient.getInstance().getConversationList(new RongIMClient.ResultCallback<java.util.List<Conversation>>() {
            @Override
            public void onSuccess(java.util.List<Conversation> conversations) {
                left[0] = conversations.size();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        }, Conversation.ConversationType.PRIVATE);
        TestUtil.waitFor(() -> left[0] == 0);
    }
}
