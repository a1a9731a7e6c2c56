/*
 * Robolectric test of the seller registration screen reached from the claim search. setUp starts a
 * StandInServer and tearDown stops it. The test logs in, fills every field but the district, picks
 * and crops a photo, and checks that saving asks for the missing district. After the district is
 * picked, saving must send one registration carrying the district code and the issued image name,
 * and confirming must close both screens.
 */
package com.quatabex.ytmb.ui.zscenter.reg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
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
public class SellerRegTest {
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
     * Sets the text on the EditText directly, with no key events, so each field takes its value at
     * once.
     */
    private void type(SellerRegActivity reg, int id, String text) {
        ((EditText) reg.findViewById(id)).setText(text);
    }

    @Test
    public void registerANewSellerFromTheClaimSearchOnceTheDistrictIsPicked() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        SellerAdoptSearchActivity search = ZsShop.open(main, "zs_claim");
        search.findViewById(R.id.tv_seller_reg).performClick();
        // Robolectric records started activities but doesn't launch them, so the started intent is
        // taken and the screen is built from it.
        SellerRegActivity reg = (SellerRegActivity) ZsShop.build(StandInSession.nextStarted());
        // The array is fetched once and then polled, so the wait below ends only if the server
        // adds to this same array; the file name it holds is checked against the registration at
        // the end.
        JSONArray issued = server.data("standin-zsshop.json").getJSONArray("issuedFiles");
        TestUtil.waitFor(() -> issued.size() == 1);

        type(reg, R.id.et_seller_full_name, "杭州新印图文有限公司");
        // The opening-date field opens a picker in a window of its own, so its submit button is
        // searched for across windows and pressed with the picker's preset value.
        reg.findViewById(R.id.tv_sellers_opened_time_content).performClick();
        TestUtil.findInWindows(R.id.btnSubmit).performClick();
        TestUtil.waitFor(() -> true);
        type(reg, R.id.et_seller_fixed_number, "0571-88886666");
        // Province and city are chosen here, while the county is left unpicked on purpose for the
        // check below.
        ZsShop.openList(reg.findViewById(R.id.tv_sellers_area_province));
        ZsShop.chooseItem("浙江省");
        ZsShop.openList(reg.findViewById(R.id.tv_sellers_area_city));
        ZsShop.chooseItem("杭州市");
        type(reg, R.id.et_seller_address, "教工路1号");
        type(reg, R.id.et_seller_manage_name, "赵六");
        type(reg, R.id.et_seller_manage_phone, "13900000004");
        type(reg, R.id.et_seller_manage_email, "zhaoliu@example.com");
        type(reg, R.id.et_seller_no, "330106000067890");
        type(reg, R.id.et_seller_manage_pwd, "xyz789");
        type(reg, R.id.et_seller_manage_pwd2, "xyz789");
        ((CheckBox) reg.findViewById(R.id.rc_checkbox)).setChecked(true);
        reg.findViewById(R.id.iv_select_seller_photo).performClick();
        // A 1600x1200 photo is picked and cropped, and the test waits until the server holds
        // exactly one upload before it saves.
        ZsShop.pick(ZsShop.photo(1600, 1200));
        ZsShop.crop(reg);
        TestUtil.waitFor(() -> server.data("standin-zsshop.json").getJSONObject("uploads").size() == 1);

        // the district left unpicked is asked for, and nothing is sent
        TestUtil.waitForAnswers();
        reg.findViewById(R.id.btn_save_data).performClick();
        assertEquals("请选择所在区域的第三项", TestUtil.latestToast());
        ZsShop.openList(reg.findViewById(R.id.tv_sellers_area_county));
        ZsShop.chooseItem("西湖区");
        assertEquals("西湖区", ((TextView) reg.findViewById(R.id.tv_sellers_area_county)).getText().toString());
        reg.findViewById(R.id.btn_save_data).performClick();
        JSONArray registrations = server.data("standin-zsshop.json").getJSONArray("registrations");
        TestUtil.waitFor(() -> registrations.size() == 1);
        // The district code is only checked after the county pick, and the one registration sent
        // must carry 330106 in it.
        assertEquals("330106", registrations.getJSONObject(0).getString("zoneCityDistrictCode"));
        // The image name must be the file name issued when the screen opened, plus ".jpg", which
        // ties the registration to that upload.
        assertEquals(issued.getString(0) + ".jpg", registrations.getJSONObject(0).getString("imgName"));
        ZsShop.clickText("确定");
        // Confirming the dialog must close the registration screen and also the claim search
        // behind it.
        assertTrue(reg.isFinishing());
        assertTrue(search.isFinishing());
    }
}
