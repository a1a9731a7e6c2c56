/*
 * Checks the customer list reached through the BYW tab and the zs_customers function, which has
 * six tabs found by their fragment's num argument. setUp adds 21 first-visit customers of seller
 * 3001 so tab 0 needs two pages. The test checks lazy tab loading, load-more paging, a tab's
 * column title and the expanding rows of the red-packet tab.
 */
package com.quatabex.ytmb.ui.zscenter.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.zscenter.ZsCenter;
import com.quatabex.ytmb.widget.RefreshLayouts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CustomerManagementTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each added customer has seller 3001, type 1 and a distinct name and phone; with the four
        // already held, tab 0 shows 25 rows in two pages.
        server = StandInSession.start();
        // 21 more first-visit customers of the head shop: 25 in all, two pages
        JSONArray customers = server.data("standin-zscenter.json").getJSONArray("customers");
        for (int i = 0; i < 21; i++) {
            JSONObject c = new JSONObject();
            c.put("SellerCode", 3001);
            c.put("Types", new JSONArray(java.util.Arrays.asList((Object) 1)));
            c.put("NickName", "新客" + i);
            c.put("MobilePhone", "1370000" + String.format("%04d", i));
            c.put("CollectTime", "2026-09-01 08:00:00");
            customers.add(c);
        }
    }

    @After
    public void tearDown() {
        StandInSession.stop(server);
    }

    /**
     * Returns the CustomerManageFragment whose num argument equals category, and fails the test
     * when none matches.
     */
    private static CustomerManageFragment tab(CustomerManagementActivity a, int category) {
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (f instanceof CustomerManageFragment && f.getArguments().getInt("num") == category) return (CustomerManageFragment) f;
        throw new AssertionError("no tab " + category);
    }

    private static ListView list(CustomerManageFragment f) {
        return f.getView().findViewById(R.id.list_view);
    }

    @Test
    public void pagesCustomersByTabAndRedPacketRowsExpand() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        ZsCenter.bywTab(main);
        CustomerManagementActivity a = ZsCenter.open(main, "zs_customers");
        CustomerManageFragment first = tab(a, 0);
        // The first page holds 20 customers, the other five tabs have not loaded yet, and
        // autoLoadMore brings in the remaining 5.
        TestUtil.waitFor(() -> list(first).getCount() == 20);
        // only the shown tab loaded
        for (int i = 1; i < 6; i++) assertFalse(tab(a, i).mHasLoadedOnce);
        ((RefreshLayouts) first.getView().findViewById(R.id.refreshLayout)).autoLoadMore();
        TestUtil.waitFor(() -> list(first).getCount() == 25);

        ViewPager pager = a.findViewById(R.id.viewpager);
        // Tab 2 lists three customers and changes the third column title to 评价次数.
        pager.setCurrentItem(2);
        TestUtil.waitFor(() -> list(tab(a, 2)).getCount() == 3);
        assertEquals("评价次数", ((TextView) a.findViewById(R.id.tv_customer_management_title_3)).getText().toString());

        // Rows of tab 5 start folded; tapping the top part shows the bottom part with the
        // red-packet usage and type.
        pager.setCurrentItem(5);
        ListView packets = list(tab(a, 5));
        TestUtil.waitFor(() -> packets.getCount() == 2);
        View row = packets.getAdapter().getView(0, null, packets);
        View bottom = row.findViewById(R.id.rl_customer_bottom);
        assertEquals(View.GONE, bottom.getVisibility());
        row.findViewById(R.id.rl_customer_top).performClick();
        assertEquals(View.VISIBLE, bottom.getVisibility());
        // Usage and type are checked on the joined text of the two content fields, so either field
        // may hold either line.
        String shown = ((TextView) row.findViewById(R.id.tv_customer_management_content_3)).getText().toString()
                + ((TextView) row.findViewById(R.id.tv_customer_management_content_4)).getText();
        assertTrue(shown, shown.contains("使用情况：已使用 1张    核销日期 2026-11-11") && shown.contains("红包类型：满100减10 1张"));
    }
}
