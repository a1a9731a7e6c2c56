/*
 * Tests the staff list of the IM contacts through ImSession's server and login. The shop's staff
 * show as rows named by user code and name. Tapping a member with an IM account opens a chat with
 * their rc- target id, and tapping one listed under noIMAccount in the server data shows a toast
 * and starts nothing.
 */
package com.quatabex.ytmb.ui.im;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {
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
     * Reads a contact row's name text, which rows show as user code, a dash and the name, as the
     * assertions below expect.
     */
    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_contact_name)).getText().toString();
    }

    @Test
    public void listsTheShopsStaffByUserCodeAndOpensAChatOnlyWithOneWhoHasAnIMAccount() throws Exception {
        // 王五's IM service isn't configured
        server.data("standin-im.json").getJSONArray("noIMAccount").add("1003");
        MainActivity main = ImSession.login();
        RecyclerView list = ImSession.openStaff(main);
        // position 0 is the search header
        assertEquals(3, list.getAdapter().getItemCount());
        View li = ImSession.row(list, 1);
        assertEquals("1002-李四", name(li));
        View wang = ImSession.row(list, 2);
        assertEquals("1003-王五", name(wang));

        li.performClick();
        ImSession.chatOpened("rc-1002", "李四 - 同事伙伴");

        wang.performClick();
        assertEquals("员工:王五 未配置网络客服功能，请配置后重试。", TestUtil.latestToast());
        TestUtil.waitFor(() -> true);
        // The toast is the only answer to that tap: no activity may have been started for a member
        // without an IM account.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
