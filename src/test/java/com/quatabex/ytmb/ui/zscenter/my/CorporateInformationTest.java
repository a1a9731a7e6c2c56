/*
 * Checks the company information screen reached through the BYW tab and the zs_corporateinfo
 * function. One test edits name, introduction and business hours through the text fields and the
 * time pickers, saves, and expects review markers on exactly the changed fields and the new values
 * in the server's data. The other expects a malformed email to be refused with nothing saved, and
 * back to close an open picker before the screen.
 */
package com.quatabex.ytmb.ui.zscenter.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.zscenter.ZsCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CorporateInformationTest {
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
     * Reads the first seller's CompanyInfo again on each call, so it reflects what a save sent to
     * the server.
     */
    private JSONObject held() {
        return server.data("standin-zscenter.json").getJSONArray("sellers").getJSONObject(0).getJSONObject("CompanyInfo");
    }

    private static String text(CorporateInformationActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the picker behind a field and confirms the entry with this text. */
    private static void pick(CorporateInformationActivity a, int field, String entry) {
        a.findViewById(field).performClick();
        NumberPicker wheel = ZsCenter.find(TestUtil.findInWindows(R.id.btnSubmit).getRootView(), NumberPicker.class);
        wheel.setValue(java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf(entry));
        TestUtil.findInWindows(R.id.btnSubmit).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void editsTheCompanyInfoWhichIsThenUnderReview() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        ZsCenter.bywTab(main);
        CorporateInformationActivity a = ZsCenter.open(main, "zs_corporateinfo");
        // Waiting for the full name means the company info has loaded before the other fields are
        // read.
        TestUtil.waitFor(() -> "印特演示企业有限公司".equals(text(a, R.id.et_full_sellers_name)));
        assertEquals("2015年3月", text(a, R.id.tv_sellers_opened_time_content));
        assertEquals("09:00", text(a, R.id.tv_sellers_business_time_star));
        assertEquals(View.GONE, a.findViewById(R.id.tv_full_sellers_name_auditing).getVisibility());

        ((EditText) a.findViewById(R.id.et_full_sellers_name)).setText("印特演示科技有限公司");
        ((EditText) a.findViewById(R.id.et_sellers_manager_introduction)).setText("新的简介");
        pick(a, R.id.tv_sellers_business_time_star, "08:00");
        pick(a, R.id.tv_sellers_business_time_end, "18:30");
        // The bottom save button is used; the malformed-email test uses the title-bar button.
        a.findViewById(R.id.tv_data_save).performClick();    // the bottom 保存, as the title bar's

        // The review markers appear once the save is answered; only changed fields get one, so the
        // unchanged email's marker stays GONE.
        TestUtil.waitFor(() -> a.findViewById(R.id.tv_full_sellers_name_auditing).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_sellers_business_time_auditing).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_sellers_manager_introduction_auditing).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_sellers_email_auditing).getVisibility());
        assertEquals("印特演示科技有限公司", held().getString("FullName"));
        assertEquals("08:00", held().getString("BusinessHours_From"));
        assertEquals("18:30", held().getString("BusinessHours_End"));
        // The field keeps the newly picked start time after the save.
        assertEquals("08:00", text(a, R.id.tv_sellers_business_time_star));
    }

    @Test
    public void malformedEmailIsRefusedAndBackClosesAnOpenPickerFirst() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        ZsCenter.bywTab(main);
        CorporateInformationActivity a = ZsCenter.open(main, "zs_corporateinfo");
        TestUtil.waitFor(() -> "service@ytdemo.example".equals(text(a, R.id.et_sellers_email)));
        ((EditText) a.findViewById(R.id.et_sellers_email)).setText("service-at-ytdemo");
        // The email check refuses the save with a toast, and the server still holds the old
        // address.
        a.findViewById(R.id.actionbar_right_btn).performClick();
        assertEquals("电子邮箱格式不正确", TestUtil.latestToast());
        assertEquals("service@ytdemo.example", held().getString("EMailNumber"));

        // The first back only closes the open date picker and leaves the screen running; the
        // second back finishes the screen.
        a.findViewById(R.id.ll_sellers_opened_time).performClick();
        assertTrue(TestUtil.findInWindows(R.id.btnSubmit).isShown());
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
