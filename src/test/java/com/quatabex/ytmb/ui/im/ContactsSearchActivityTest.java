/*
 * Checks that the contact search screen, opened from the header row of IM's staff tab, filters the
 * loaded staff by Chinese name, by letter keywords and by digits, tells the user when nothing
 * matches, and opens a chat when a result is tapped. ImSession.start in setUp and ImSession.stop
 * in tearDown give each test a fresh server session and an emptied IM client. The find helper
 * types a keyword and reads back the names held by the result adapter.
 */
package com.quatabex.ytmb.ui.im;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.model.ytmb.ContactsEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ContactsSearchActivityTest {
    private StandInServer server;
    /**
     * Set by the test once the search screen is built; find reads its views, so find must not run
     * before this is set.
     */
    private ContactsSearchActivity search;

    @Before
    public void setUp() throws Exception {
        server = ImSession.start();
    }

    @After
    public void tearDown() throws Exception {
        ImSession.stop(server);
    }

    /**
     * Reads the adapter's data right after the text is set, with no wait, so the search must
     * update the list as the text changes. Returns an empty list when nothing matches.
     */
    private List<String> find(String keyword) {
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        List<String> names = new ArrayList<>();
        RecyclerView list = search.findViewById(R.id.rv_contacts_search_list);
        // The names come out in adapter order, which the two-name assertion below relies on.
        for (Object c : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) names.add(((ContactsEntity) c).name);
        return names;
    }

    @Test
    public void findsTheCachedStaffByNameSpellingNumberOrCodeAndOpensTheChat() throws Exception {
        // openStaff waits for more than one adapter item because row 0 is the search header, not a
        // person.
        RecyclerView staff = ImSession.openStaff(ImSession.login());
        // the search header above the staff
        ((ViewGroup) ImSession.row(staff, 0)).getChildAt(0).performClick();
        search = ImSession.startNext(ContactsSearchActivity.class);

        assertEquals(List.of("李四"), find("李"));
        assertEquals(List.of("王五"), find("wangwu"));
        assertEquals(List.of("李四"), find("LS"));
        assertEquals(List.of("王五"), find("1003"));
        // "100" is part of both 1002 and 1003, so both people match, in list order.
        assertEquals(List.of("李四", "王五"), find("100"));
        assertEquals(List.of(), find("赵"));
        TextView tips = search.findViewById(R.id.tv_contacts_search_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        assertEquals("没有与“赵”相关的本地结果", tips.getText().toString());

        // Searching the full name leaves one result, so row 0 below is that person.
        find("李四");
        RecyclerView list = search.findViewById(R.id.rv_contacts_search_list);
        ImSession.row(list, 0).performClick();
        ImSession.chatOpened("rc-1002", "李四 - 同事伙伴");
    }
}
