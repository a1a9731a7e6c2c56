/*
 * Tests claiming an existing seller. A search screen lists sellers by keyword, and tapping an
 * unclaimed one opens a registration form. The form uploads a licence photo, sends an SMS code and
 * submits the claim. The tests read the server data directly: adoptSellers for claim state,
 * issuedFiles for file names the upload host handed out, uploads for stored files and smsCodes for
 * codes sent. One test runs the whole claim, including a wrong code; the other clears the issued
 * names so the licence upload fails, and then expects saving to be refused for lack of the photo.
 */
package com.quatabex.ytmb.ui.zscenter.reg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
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
public class SellerAdoptTest {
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
     * Each call reads the server's current data, so assertions see changes made by the requests.
     */
    private JSONObject data() {
        return server.data("standin-zsshop.json");
    }

    /**
     * Returns null if no seller has the code, and callers then fail on the getter they chain.
     */
    private JSONObject seller(int code) {
        for (Object o : data().getJSONArray("adoptSellers")) {
            if (((JSONObject) o).getIntValue("Code") == code) return (JSONObject) o;
        }
        return null;
    }

    /**
     * Rows are matched by their seller-name view; a row without that view would throw, and a
     * missing name fails with the name in the message.
     */
    static void tapRow(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_sellers_name)).getText())) {
                row.performClick();
                TestUtil.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /**
     * Looks the field up under the given root, here the form's decor view, and replaces its text.
     */
    private static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void searchThenClaimAnUnclaimedSellerWithTheSmsCode() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        SellerAdoptSearchActivity search = ZsShop.open(main, "zs_claim");
        EditText keyword = search.findViewById(R.id.et_search_seller);
        keyword.setText("西湖");
        // The search runs on the keyboard's search action, so that action is fired on the field
        // directly.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.list_view);
        // Two sellers in the server data match the keyword: one already claimed and one not.
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 2);

        tapRow(list, "西湖广告制作");
        // Tapping an already claimed seller only shows a toast.
        assertEquals("该商家已认领", TestUtil.latestToast());
        tapRow(list, "西湖图文快印");
        // ZsShop.build creates the activity from the Intent the tap started, since Robolectric
        // does not launch it by itself.
        SellerAdoptRegActivity reg = (SellerAdoptRegActivity) ZsShop.build(StandInSession.nextStarted());
        View form = reg.getWindow().getDecorView();
        assertEquals("西湖图文快印", ((TextView) reg.findViewById(R.id.tv_seller_name_content)).getText().toString());
        // Opening the form gets one file name from the upload host; waiting for it means the photo
        // upload below has a name to use.
        TestUtil.waitFor(() -> data().getJSONArray("issuedFiles").size() == 1);

        type(form, R.id.et_seller_no, "330106000012345");
        type(form, R.id.et_seller_user_name, "王五");
        type(form, R.id.et_seller_user_phone, "13900000003");
        type(form, R.id.et_seller_user_email, "wangwu@example.com");
        type(form, R.id.et_seller_user_pwd, "abc123");
        type(form, R.id.et_seller_user_pwd_2, "abc123");
        ((CheckBox) reg.findViewById(R.id.rc_checkbox)).setChecked(true);
        reg.findViewById(R.id.iv_select_seller_photo).performClick();
        ZsShop.pick(ZsShop.photo(1600, 1200));
        ZsShop.crop(reg);
        // The licence is stored under the handed-out name, keyed by path plus name.
        TestUtil.waitFor(() -> data().getJSONObject("uploads").containsKey("/000000/Cert/res000001.jpg"));
        // picking again uploads under the same name, not "res000001.jpg.jpg"
        reg.findViewById(R.id.iv_select_seller_photo).performClick();
        ZsShop.pick(ZsShop.photo(1200, 900));
        ZsShop.crop(reg);
        // The second picture is 1200x900 against 1600x1200, so a stored value under 20000 shows
        // this entry now holds the new upload; the size check below shows no second entry was
        // made.
        TestUtil.waitFor(() -> (Integer) data().getJSONObject("uploads").get("/000000/Cert/res000001.jpg") < 20000);
        assertEquals(1, data().getJSONObject("uploads").size());

        reg.findViewById(R.id.btn_send_v_code).performClick();
        // Sending the code adds one entry to smsCodes, and the button then shows a countdown
        // starting with 重新发送(.
        TestUtil.waitFor(() -> data().getJSONObject("smsCodes").size() == 1);
        TestUtil.waitFor(() -> ((TextView) reg.findViewById(R.id.btn_send_v_code)).getText().toString().startsWith("重新发送("));
        // Takes the only code sent and checks that it went to the phone typed above.
        JSONObject sms = (JSONObject) data().getJSONObject("smsCodes").values().iterator().next();
        assertEquals("13900000003", sms.getString("Phone"));

        // a wrong code is refused by the server
        type(form, R.id.et_verification_code, sms.getString("Code").equals("000000") ? "111111" : "000000");
        reg.findViewById(R.id.btn_save_data).performClick();
        TestUtil.waitFor(() -> "验证码不正确".equals(TestUtil.latestToast()));
        // The seller stays unclaimed after the refusal.
        assertFalse(seller(5101).getBooleanValue("Is_Adopt"));

        type(form, R.id.et_verification_code, sms.getString("Code"));
        reg.findViewById(R.id.btn_save_data).performClick();
        TestUtil.waitFor(() -> seller(5101).getBooleanValue("Is_Adopt"));
        // The claim records the admin name typed into the form.
        assertEquals("王五", seller(5101).getJSONObject("AdoptBy").getString("adminManName"));
        // Confirming the success dialog closes both the form and the search screen.
        ZsShop.clickText("确定");
        assertTrue(reg.isFinishing());
        assertTrue(search.isFinishing());
    }

    @Test
    public void aFailedLicenceUploadLeavesTheFormAskingForThePhoto() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        SellerAdoptSearchActivity search = ZsShop.open(main, "zs_claim");
        EditText keyword = search.findViewById(R.id.et_search_seller);
        keyword.setText("鼓楼");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = search.findViewById(R.id.list_view);
        TestUtil.waitFor(() -> list.getAdapter().getCount() == 1);
        tapRow(list, "鼓楼数码印刷");
        SellerAdoptRegActivity reg = (SellerAdoptRegActivity) ZsShop.build(StandInSession.nextStarted());
        View form = reg.getWindow().getDecorView();
        TestUtil.waitFor(() -> data().getJSONArray("issuedFiles").size() == 1);
        // a file name the upload host never handed out is refused with an error, not "0"
        data().getJSONArray("issuedFiles").clear();
        // Clearing the issued names after the form has taken its name makes the upload below fail;
        // resetting the toasts means the wait that follows sees only the reply to that upload.
        org.robolectric.shadows.ShadowToast.reset();
        reg.findViewById(R.id.iv_select_seller_photo).performClick();
        ZsShop.pick(ZsShop.photo(1600, 1200));
        ZsShop.crop(reg);
        // the stand-in's error reply (not "0") is shown as it came
        TestUtil.waitFor(() -> TestUtil.latestToast() != null);

        type(form, R.id.et_seller_no, "320102000012345");
        type(form, R.id.et_seller_user_name, "钱七");
        type(form, R.id.et_seller_user_phone, "13900000005");
        type(form, R.id.et_seller_user_email, "qianqi@example.com");
        type(form, R.id.et_seller_user_pwd, "abc123");
        type(form, R.id.et_seller_user_pwd_2, "abc123");
        ((CheckBox) reg.findViewById(R.id.rc_checkbox)).setChecked(true);
        // Lets all pending replies finish, so the save below sees the form after the failed
        // upload.
        TestUtil.waitForAnswers();
        reg.findViewById(R.id.btn_save_data).performClick();
        // The only upload failed, so the form has no licence and the client refuses the save with
        // a toast.
        assertEquals("请上传营业执照图片", TestUtil.latestToast());
        // Seller 5103 stays unclaimed.
        assertFalse(seller(5103).getBooleanValue("Is_Adopt"));
    }
}
