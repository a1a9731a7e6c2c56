/*
 * Covers the service-features and service-promises screens, which share the row layout, the agree
 * and cancel dialog buttons, the save button and the help link. Tests tick or untick rows, save,
 * and then read the entries back from the shop data the server holds. item finds an entry by list
 * name and code field, tapRow waits for the list and clicks the row with a given title, and help
 * checks the type extra the help link passes. Saves go to review, so the server flags the changed
 * entries as in checking and the screens show the pending state.
 */
package com.quatabex.ytmb.ui.zscenter.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.zscenter.ZsShop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SellerServicesTest {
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
     * Takes the list and its code field as parameters because features and promises use different
     * field names; returns null when no entry has the code.
     */
    private JSONObject item(String list, String codeField, int code) {
        for (Object o : ZsShop.shop(server).getJSONArray(list)) {
            if (((JSONObject) o).getIntValue(codeField) == code) return (JSONObject) o;
        }
        return null;
    }

    private static void tapRow(ListView list, String name) {
        // Waits for a non-empty adapter first, since the list loads after the screen opens.
        TestUtil.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Every row is expected to have this title view; a row without it would throw here.
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_major_business_title)).getText())) {
                row.performClick();
                TestUtil.waitFor(() -> true);
                return;
            }
        }
        // Failing with the row's name makes a changed label or missing data show up directly.
        throw new AssertionError("no row " + name);
    }

    /**
     * The tips screen reads type to know which screen's help to show; getIntExtra gives 0 if the
     * extra is missing.
     */
    private static void help(int type) {
        ZsShop.clickText("帮助");
        Intent tips = StandInSession.nextStarted();
        assertEquals(type, tips.getIntExtra("type", 0));
    }

    @Test
    public void tickAFeatureAndUntickAnOpenOneThenSave() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        SellerServicesFeaturesActivity screen = ZsShop.open(main, "zs_servicesfeatures");
        ListView list = screen.findViewById(R.id.list_view);
        tapRow(list, "免费WiFi");
        // The test expects 免费WiFi, a closed feature, to be code 15, and 免费停车, an open one, to be
        // code 10 in the server data; agreeing asks to open the first and cancelling asks to close
        // the second.
        TestUtil.findInWindows(R.id.tv_agree_select).performClick();
        tapRow(list, "免费停车");
        TestUtil.findInWindows(R.id.tv_cancel_select).performClick();
        TestUtil.waitFor(() -> true);
        screen.findViewById(R.id.btn_save_data).performClick();
        TestUtil.waitFor(() -> item("features", "ServiceFeatureCode", 15).getBooleanValue("ReserveIsInChecking"));
        // the open one goes to review for closing
        assertTrue(item("features", "ServiceFeatureCode", 10).getBooleanValue("ReserveIsInChecking"));
        // Code 20 was not touched and must stay out of review, so only changed features are sent.
        assertFalse(item("features", "ServiceFeatureCode", 20).getBooleanValue("ReserveIsInChecking"));
        // Both pending labels appear after the screen reloads the features from the server.
        TestUtil.waitFor(() -> TestUtil.windowsText().contains("关闭审批中") && TestUtil.windowsText().contains("开通审批中"));
        help(2);
    }

    @Test
    public void tickAPromiseForAMemberGradeAndSave() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        SellerServicesPromisesActivity screen = ZsShop.open(main, "zs_servicespromises");
        ListView list = screen.findViewById(R.id.list_view);
        tapRow(list, "七天无理由");
        // Choosing this grade text in the dialog sets the member grade the promise applies to,
        // which the save stores as UserGradeLevelCode 2000.
        ZsShop.clickText("铜牌会员及更高级别的会员");
        TestUtil.findInWindows(R.id.tv_agree_select).performClick();
        TestUtil.waitFor(() -> true);
        screen.findViewById(R.id.btn_save_data).performClick();
        TestUtil.waitFor(() -> item("promises", "ServicePromiseCode", 60).getBooleanValue("ReserveIsInChecking"));
        assertEquals(2000, item("promises", "ServicePromiseCode", 60).getIntValue("UserGradeLevelCode"));
        // The row's label wraps with a line break, so the expected text includes the newline.
        TestUtil.waitFor(() -> TestUtil.windowsText().contains("铜牌会员及更\n高级别的会员"));
        help(3);
    }
}
