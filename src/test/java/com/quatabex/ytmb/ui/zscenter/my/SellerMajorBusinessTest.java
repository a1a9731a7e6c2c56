/*
 * Checks the major-business screen, where a user ticks a business option, gives it an importance
 * index in a dialog and saves it for approval. item reads the matching majorBusiness entry back
 * from the shop data the server holds. tick drives the row tap and the dialog. Both tests open the
 * screen through ZsShop.open with the zs_majorbusiness function code and wait for its seven rows
 * before acting. The second test shows that an index over 100 is refused.
 */
package com.quatabex.ytmb.ui.zscenter.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.zscenter.ZsShop;
import com.quatabex.ytmb.ui.zscenter.tool.TipsSellerMajorBusinessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SellerMajorBusinessTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInSession.start();
    }

    @After
    public void tearDown() {
        StandInSession.stop(server);
    }

    /**
     * Returns null when no entry has that code, so a caller chaining a getter on the result fails
     * with a NullPointerException instead of an assertion message.
     */
    static JSONObject item(StandInServer server, int code) {
        for (Object o : ZsShop.shop(server).getJSONArray("majorBusiness")) {
            if (((JSONObject) o).getIntValue("MajorBusinesCode") == code) return (JSONObject) o;
        }
        return null;
    }

    /** Taps the row of this business and sets its index in the dialog, then agrees. */
    static void tick(SellerMajorBusinessActivity screen, String name, String index) {
        ListView list = screen.findViewById(R.id.list_view);
        // Builds each row view fresh from the adapter and compares its title; rows without a title
        // view are skipped by the null check.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(R.id.tv_major_business_title);
            if (title != null && name.contentEquals(title.getText())) {
                row.performClick();
                break;
            }
        }
        ((EditText) TestUtil.findInWindows(R.id.et_seller_major_business_level)).setText(index);
        TestUtil.findInWindows(R.id.tv_agree_select).performClick();
        // Waiting on a condition that holds at once only lets TestUtil.waitFor run its loop once,
        // so work queued by the click can run before the caller continues.
        TestUtil.waitFor(() -> true);
    }

    @Test
    public void tickAnOptionWithItsIndexAndSaveForApproval() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        SellerMajorBusinessActivity screen = ZsShop.open(main, "zs_majorbusiness");
        // Waiting for the seven rows the server data supplies makes sure the list has loaded
        // before any row is tapped.
        TestUtil.waitFor(() -> ((ListView) screen.findViewById(R.id.list_view)).getAdapter().getCount() == 7);
        assertTrue(TestUtil.windowsText().contains("主要业务选项"));

        tick(screen, "名片制作", "60");
        screen.findViewById(R.id.btn_save_data).performClick();
        // The save is sent for approval, so the server flags the entry as in checking along with
        // the index of 60; the wait covers the asynchronous request.
        TestUtil.waitFor(() -> item(server, 12).getBooleanValue("ReserveIsInChecking"));
        assertEquals(60, item(server, 12).getIntValue("ImportantIndex"));
        // the reload shows the option as waiting for approval
        TestUtil.waitFor(() -> TestUtil.windowsText().contains("开通审批中"));

        // The help link starts the tips screen with type 1; the other screens in this package pass
        // 2, 3 and 4.
        ZsShop.clickText("帮助");
        Intent tips = StandInSession.nextStarted();
        assertEquals(TipsSellerMajorBusinessActivity.class.getName(), tips.getComponent().getClassName());
        assertEquals(1, tips.getIntExtra("type", 0));
    }

    @Test
    public void anIndexOver100IsRefused() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        SellerMajorBusinessActivity screen = ZsShop.open(main, "zs_majorbusiness");
        TestUtil.waitFor(() -> ((ListView) screen.findViewById(R.id.list_view)).getAdapter().getCount() == 7);

        // 101 is the smallest value over the bound of 100, and the check runs when the dialog is
        // agreed, so the toast appears without any save.
        tick(screen, "名片制作", "101");
        assertEquals("重要指数不能大于100", TestUtil.latestToast());
    }
}
