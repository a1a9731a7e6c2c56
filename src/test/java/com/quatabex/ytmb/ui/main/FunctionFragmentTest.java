/*
 * Checks the function pages of the main screen. On the EMS tab, functions are grouped, a group
 * header collapses and reopens its functions, a tapped function opens its web page, and functions
 * already on the user's menus are left out. On the BYW tab, the shop header opens the chain
 * stores, and a failed reload empties the list. A second test covers the notices for an EMS
 * version that is refused and for NBS not being opened. findInPages and pages read the pages the
 * ViewPager holds.
 */
package com.quatabex.ytmb.ui.main;

import static com.quatabex.ytmb.ui.MainActivityTest.findText;
import static com.quatabex.ytmb.ui.MainActivityTest.settle;
import static com.quatabex.ytmb.ui.MainActivityTest.waitForText;
import static com.quatabex.ytmb.ui.main.HomeFragmentTest.clickable;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.web.WebActivity;
import com.quatabex.ytmb.ui.web.WebRefershLayout;
import com.quatabex.ytmb.ui.zscenter.my.MyChainStoreActivity;
import com.quatabex.ytmb.widget.RefreshLayouts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FunctionFragmentTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInSession.start();
    }

    @After
    public void tearDown() {
        StandInSession.stop(server);
    }

    @Test
    public void groupsCollapseAndOpenAFunctionAndSellerHeaderOpensTheChainStores() throws Exception {
        // The permission list is set on the server's user before login, so the login hands it to
        // the app.
        server.user("ytdemo", "1001").put("UserPurview", "[BYW_BYWConfig_EMS4ChangeShop]");
        // a tip whose colour can't be read still shows
        for (Object o : server.data("standin-main.json").getJSONArray("functions")) {
            JSONObject function = (JSONObject) o;
            if ("ems_storeroom".equals(function.getString("ENCode"))) {
                function.put("TipsInfo", "试用");
                function.put("TipsInfoColor", "no colour");
            }
        }
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        // Waits until the user's tools are loaded before switching tabs.
        TestUtil.waitFor(() -> main.getPresenter().getUserTools() != null);
        main.findViewById(R.id.tv_tab_ems).performClick();
        View page = main.findViewById(R.id.rv_feature_list);
        waitForText(page, "业务管理");
        waitForText(page, "试用");
        // the functions already on the user's menus are left out of their groups
        assertNull(findText(page, "订单录入"));
        clickable(findText(page, "库存查询")).performClick();
        Intent web = StandInSession.nextStarted();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://ems.portal.example/m/storeroom", web.getStringExtra("URL"));
        // The first tap on the group header hides its functions and the second brings them back.
        clickable(findText(page, "业务管理")).performClick();
        settle(() -> findText(page, "库存查询") == null);
        clickable(findText(page, "业务管理")).performClick();
        waitForText(page, "库存查询");

        // the BYW tab heads its functions with the shop, which opens the chain stores
        main.findViewById(R.id.tv_tab_byw).performClick();
        // A one-slot array lets the lambda pass the found view out.
        final View[] name = new View[1];
        settle(() -> {
            name[0] = findInPages(main, "印特演示");
            return name[0] != null;
        });
        View header = clickable(name[0]);
        View list = header;
        while (list.getId() != R.id.rv_feature_list) list = (View) list.getParent();
        waitForText(list, "店铺相册");
        header.performClick();
        Intent stores = StandInSession.nextStarted();
        assertEquals(MyChainStoreActivity.class.getName(), stores.getComponent().getClassName());
        // 0 is the default, so a missing extra fails the assertion.
        assertEquals(3001, stores.getIntExtra("sellersCode", 0));

        // a reload that fails drops the groups shown
        server.stop();
        View groups = list;
        ((RefreshLayouts) groups.getParent()).autoRefresh();
        settle(() -> findText(groups, "店铺相册") == null);
    }

    /** A shown view with the text in the BYW page's list. */
    private static View findInPages(MainActivity main, String text) {
        // Looks through each page the pager holds and skips pages without a feature list. Only a
        // match whose id is tv_sellers_name counts, so a function with the same text is passed
        // over. Returns null when no page has it.
        androidx.viewpager.widget.ViewPager pager = main.findViewById(R.id.vp_main);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View list = pager.getChildAt(i).findViewById(R.id.rv_feature_list);
            if (list == null) continue;
            View found = findText(list, text);
            if (found != null && found.getId() == R.id.tv_sellers_name) return found;
        }
        return null;
    }

    @Test
    public void tooOldEmsShowsVersionTooLowAndNbsNotOpenShowsItsNotice() throws Exception {
        // Changes the enterprise's EMS AppVersion and sets NBS_EnterpriseCode to 0 before login,
        // so the BYW and NBS tabs are expected to show their notices.
        server.data().getJSONArray("enterprises").getJSONObject(0).getJSONObject("EMS").put("AppVersion", "31808300");
        server.data().getJSONArray("enterprises").getJSONObject(0).put("NBS_EnterpriseCode", 0);
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        main.findViewById(R.id.tv_tab_byw).performClick();
        TestUtil.waitFor(() -> TestUtil.windowsText().contains("您当前管理软件版本过低"));
        assertTrue(TestUtil.windowsText().contains("联系客服"));

        main.findViewById(R.id.tv_tab_nbs).performClick();
        settle(() -> {
            for (View v : pages(main)) {
                WebRefershLayout web = v.findViewById(R.id.web_refersh_layout);
                // The web view's URL stays null until a page loads, so it is checked before
                // contains.
                if (web != null && web.getVisibility() == View.VISIBLE && web.getWebView().getUrl() != null
                        && web.getWebView().getUrl().contains("noopennbs")) return true;
            }
            return false;
        });
    }

    private static java.util.List<View> pages(MainActivity main) {
        // Only the pages the ViewPager currently holds as children are returned, not one per tab.
        androidx.viewpager.widget.ViewPager pager = main.findViewById(R.id.vp_main);
        java.util.List<View> pages = new java.util.ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) pages.add(pager.getChildAt(i));
        return pages;
    }
}
