/*
 * Checks the transaction-settings screen, where opening inquiries needs a mobile phone number and
 * both opening inquiries and closing orders are sent for review. The test keeps a handle on the
 * deal object in the shop data the server holds and reads its flags after each request. The screen
 * shows 审核中 while a request is under review.
 */
package com.quatabex.ytmb.ui.zscenter.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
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
public class SellerTransactionSetTest {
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
    public void openInquiriesWithAPhoneAndCloseOrders() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        SellerTransactionSetActivity screen = ZsShop.open(main, "zs_transactionset");
        TextView orderState = screen.findViewById(R.id.tv_order_state);
        // Waiting for the loaded order state makes sure the deal settings are on screen before any
        // button is used.
        TestUtil.waitFor(() -> "已开通".contentEquals(orderState.getText()));
        // Fetched once and checked after each request; this works as long as the server updates
        // this object in place rather than replacing it.
        JSONObject deal = ZsShop.shop(server).getJSONObject("deal");

        // a phone that is not a mobile number is refused before anything is sent
        ((EditText) screen.findViewById(R.id.et_inqurity_phone)).setText("12345");
        screen.findViewById(R.id.btn_inqurity_action).performClick();
        assertEquals("请填写正确的负责人手机号码", TestUtil.latestToast());
        // The in-checking flag is unchanged, which shows the short phone number was refused on the
        // client and no request went out.
        assertFalse(deal.getBooleanValue("InqurityIsInChecking"));

        ((EditText) screen.findViewById(R.id.et_inqurity_phone)).setText("13900000002");
        screen.findViewById(R.id.btn_inqurity_action).performClick();
        // The inquiry state turns to 审核中 once the server has stored the phone and flagged the
        // request.
        TestUtil.waitFor(() -> "审核中".contentEquals(((TextView) screen.findViewById(R.id.tv_inqurity_state)).getText()));
        assertEquals("13900000002", deal.getString("InqurityPhone"));
        assertTrue(deal.getBooleanValue("InqurityIsInChecking"));

        screen.findViewById(R.id.btn_order_action).performClick();
        TestUtil.waitFor(() -> "审核中".contentEquals(orderState.getText()));
        assertTrue(deal.getBooleanValue("OrderIsInChecking"));
        // The order button stays disabled while its request is under review, so it cannot be sent
        // a second time.
        assertFalse(screen.findViewById(R.id.btn_order_action).isEnabled());

        ZsShop.clickText("帮助");
        Intent tips = StandInSession.nextStarted();
        // This screen passes type 4 to the tips screen.
        assertEquals(4, tips.getIntExtra("type", 0));
    }
}
