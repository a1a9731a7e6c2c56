/*
 * Exercises the shop-address screen. It loads the detail address, district and business area from
 * the server and asks for a device location, then lets the user pick a district and area, drag the
 * map and save for review. locationAnswered waits for the location-failure toast that ends the
 * screen's loading, and each test calls it before interacting. The tests cover a full save with a
 * map drag and a reopen, a district with no business areas, and refusal of an empty address.
 */
package com.quatabex.ytmb.ui.zscenter.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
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
public class SellersAddressTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInSession.start();
    }

    @After
    public void tearDown() {
        StandInSession.stop(server);
    }

    /** Waits for the screen's own location answer (no fix on this device), which ends its load chain. */
    private static void locationAnswered() {
        // String.valueOf turns a missing toast into the text "null" so startsWith cannot throw,
        // and the wait polls until the failure toast appears.
        TestUtil.waitFor(() -> String.valueOf(TestUtil.latestToast()).startsWith("获取当前定位失败"));
    }

    @Test
    public void moveThePointPickDistrictAndCbdAndSaveForReview() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        SellersAddressActivity screen = ZsShop.open(main, "zs_address");
        TextView district = screen.findViewById(R.id.sp_area_1);
        TextView cbd = screen.findViewById(R.id.sp_area_2);
        EditText address = screen.findViewById(R.id.et_address_info);
        // The district name shows once the shop's address data has loaded; the detail address and
        // area come from the same data, so they are asserted directly.
        TestUtil.waitFor(() -> "西湖区".contentEquals(district.getText()));
        assertEquals("文三路90号", address.getText().toString());
        assertEquals("文三数码街", cbd.getText().toString());
        // Nothing is under review yet, so the auditing hint is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_address_info_auditing).getVisibility());
        locationAnswered();

        // the district list arrives after the shop's data; the tap opens it once it has
        TestUtil.waitFor(() -> {
            // Each pass clicks again and checks for the AlertDialog, so a click made before the
            // list arrived is simply retried.
            district.performClick();
            return org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog;
        });
        ZsShop.chooseItem("拱墅区");
        // The area label changes to 武林, the area the test expects for the new district, showing
        // the areas were reloaded for it.
        TestUtil.waitFor(() -> "武林".contentEquals(cbd.getText()));
        // the user drags the map: the centre marker follows, and no geocoded address replaces the typed one
        MapView map = screen.findViewById(R.id.bmapView);
        // Touches go to the map's first child view; the gesture drags from (100,100) to (160,40),
        // 60 pixels right and 60 up over 20 ms.
        View surface = map.getChildAt(0);
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 160, 40, 0));
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 160, 40, 0));
        // The centre is read after the drag; the save is expected to send this point, not the
        // loaded one.
        LatLng centre = map.getMap().getMapStatus().target;
        // The address is typed after the drag, so the test fails if an address derived from the
        // map move later overwrites it.
        address.setText("莫干山路100号");
        screen.findViewById(R.id.tv_address_save).performClick();
        JSONObject saved = ZsShop.shop(server).getJSONObject("address");
        // Waits until the save reaches the server, then checks that the district and area codes
        // picked above went with it.
        TestUtil.waitFor(() -> "莫干山路100号".equals(saved.getString("AddressText")));
        assertEquals(330105, saved.getIntValue("ParentZoneCityDistrictCode"));
        assertEquals(903, saved.getIntValue("ParentZoneCityCBDCode"));
        // The centre must not be at latitude 30.2789 within 1e-6, so the drag changed the point
        // that gets saved.
        assertNotEquals(30.2789, centre.latitude, 1e-6);
        // A tolerance of 1e-9 means the saved point must be the map centre itself, not a rounded
        // one.
        assertEquals(centre.latitude, saved.getDoubleValue("BaiDuPointLat"), 1e-9);
        assertEquals(centre.longitude, saved.getDoubleValue("BaiDuPointLng"), 1e-9);
        TestUtil.waitFor(() -> "保存成功， 请等待系统审核".equals(TestUtil.latestToast()));

        // opened again, the changes under review carry the hint
        screen.finish();
        SellersAddressActivity again = ZsShop.open(main, "zs_address");
        TestUtil.waitFor(() -> "拱墅区".contentEquals(((TextView) again.findViewById(R.id.sp_area_1)).getText()));
        // Both hints show because both the address and the area were changed in the save.
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_address_info_auditing).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_the_area_business_auditing).getVisibility());
    }

    @Test
    public void aDistrictWithoutCbdsCanBePicked() throws Exception {
        // Adds a district under city 3301 with no business areas to the server data before login,
        // so the screen loads it with the others.
        JSONObject empty = new JSONObject();
        empty.put("Code", 330199);
        empty.put("Name", "新区");
        empty.put("ParentZoneCityCode", 3301);
        server.data("standin-zsshop.json").getJSONArray("districts").add(empty);
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        SellersAddressActivity screen = ZsShop.open(main, "zs_address");
        TextView district = screen.findViewById(R.id.sp_area_1);
        TestUtil.waitFor(() -> "西湖区".contentEquals(district.getText()));
        locationAnswered();
        TestUtil.waitFor(() -> {
            district.performClick();
            return org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog;
        });
        ZsShop.chooseItem("新区");
        // Waits for all pending server replies, so the label is checked after the empty area reply
        // has been handled.
        TestUtil.waitForAnswers();
        // The label keeps the new district even though it has no areas to pick.
        assertEquals("新区", district.getText().toString());
    }

    @Test
    public void anEmptyAddressIsNotSent() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        SellersAddressActivity screen = ZsShop.open(main, "zs_address");
        EditText address = screen.findViewById(R.id.et_address_info);
        // Waits until the loaded address fills the field, so clearing it next is not undone by the
        // load.
        TestUtil.waitFor(() -> address.getText().length() > 0);
        locationAnswered();
        address.setText("");
        screen.findViewById(R.id.tv_address_save).performClick();
        // The empty field is checked on the client, so the toast is there as soon as the click
        // returns.
        assertEquals("请输入详细地址", TestUtil.latestToast());
        // The server's apply flag stays false and its stored address text is kept, which shows
        // nothing was sent.
        assertFalse(ZsShop.shop(server).getJSONObject("address").getBooleanValue("IsSellerApply4LBSAddress"));
        assertTrue(ZsShop.shop(server).getJSONObject("address").getString("AddressText").length() > 0);
    }
}
