/*
 * Drives the chain-store screen under Robolectric against a StandInServer. setUp gives user 1001
 * the change-shop purview and appends 20 branch sellers to the server's sellers array, so the
 * store list needs a second page. The first test opens MyChainStoreActivity from the main screen's
 * header and pages through the list. It taps a store and checks that CacheHelper holds that store
 * and its parent, then that the menu function opens the list for the current store. The second
 * test logs in a clerk without that purview and expects a refusal and no started activity.
 */
package com.quatabex.ytmb.ui.zscenter.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.model.ytmb.FunctionItem;
import com.quatabex.ytmb.model.zscenter.SellersBranchesModel;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.zscenter.ZsCenter;
import com.quatabex.ytmb.widget.RefreshLayouts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyChainStoreTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInSession.start();
        // Only user 1001 is given this purview here; the second test logs in as 1002 and expects
        // it to lack the right.
        server.user("ytdemo", "1001").put("UserPurview", "[BYW_BYWConfig_EMS4ChangeShop]");
        // 20 more branches: with the head shop the stores take two pages
        JSONArray sellers = server.data("standin-zscenter.json").getJSONArray("sellers");
        for (int i = 0; i < 20; i++) {
            JSONObject s = new JSONObject();
            // Codes 3200 to 3219 differ from 3102, the store the first test looks for, and all
            // share parent 3001, which the first test later reads back as the seller code.
            s.put("S_C", 3200 + i);
            s.put("S_SN", "演示分店" + i);
            s.put("S_P", 3001);
            sellers.add(s);
        }
    }

    @After
    public void tearDown() {
        StandInSession.stop(server);
    }

    /**
     * Casts the adapter's item at a position to the model row; a different item type in the
     * adapter would throw ClassCastException here.
     */
    private static SellersBranchesModel.ResponseDataBean.SellersInfo row(ListView list, int pos) {
        return (SellersBranchesModel.ResponseDataBean.SellersInfo) list.getItemAtPosition(pos);
    }

    @Test
    public void headerOpensTheStoresWhoseTapSwitchesTheCurrentStore() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        ZsCenter.bywTab(main);
        TextView name = main.findViewById(R.id.tv_sellers_name);
        // Waits until the main screen has loaded the current shop's name, so the header shows the
        // head shop before it is clicked.
        TestUtil.waitFor(() -> "印特演示".contentEquals(name.getText()));
        View header = name;
        while (!header.hasOnClickListeners()) header = (View) header.getParent();
        header.performClick();
        // nextStarted yields the Intent the click started, and the activity is built from it by
        // hand because Robolectric does not launch started activities itself.
        MyChainStoreActivity stores = Robolectric.buildActivity(MyChainStoreActivity.class, StandInSession.nextStarted()).setup().get();

        // the head shop is not a store of its own: 19 of the first page's 20, then the rest
        ListView list = stores.findViewById(R.id.list_view);
        TestUtil.waitFor(() -> list.getCount() == 19);
        ((RefreshLayouts) stores.findViewById(R.id.refreshLayout)).autoLoadMore();
        // After the next page loads, the count reaches 22: the first 19 plus 3 more rows from the
        // second page.
        TestUtil.waitFor(() -> list.getCount() == 22);
        int pos = 0;
        while (row(list, pos).S_C != 3102) pos++;
        assertEquals("印特演示二店", row(list, pos).S_SN);

        // A fresh row view is clicked so the adapter's row listener fires; the asserts that follow
        // expect it to finish the screen and write both codes to CacheHelper.
        list.getAdapter().getView(pos, null, list).performClick();
        assertTrue(stores.isFinishing());
        assertEquals(3102, CacheHelper.getInstance().getZsSellerShopCode());
        assertEquals(3001, CacheHelper.getInstance().getZsSellerCode());
        // The main screen's name updates asynchronously, hence a wait rather than a plain assert.
        TestUtil.waitFor(() -> "印特演示二店".contentEquals(name.getText()));

        // the menu's 连锁门店 opens them the same way, from the current store
        BusHelper.openFunction(main, chainStores());
        // The menu path passes the current store's code, now 3102, as the sellersCode extra;
        // getIntExtra returns 0 if the extra is missing.
        assertEquals(3102, StandInSession.nextStarted().getIntExtra("sellersCode", 0));
    }

    /**
     * Builds a menu item carrying only the ENCode that openFunction is given to choose the
     * function.
     */
    private static FunctionItem chainStores() {
        FunctionItem item = new FunctionItem();
        item.ENCode = "zs_chainstore";
        return item;
    }

    @Test
    public void aClerkWithoutTheRightIsToldWhyFromTheMenu() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1002", "654321");
        BusHelper.openFunction(main, chainStores());
        // The refusal text is found by scanning the text of all windows, since it may appear
        // outside the activity's own view tree.
        TestUtil.waitFor(() -> TestUtil.windowsText().contains("您暂无权限切换门店"));
        // No activity was started, so the refusal comes before any navigation.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
