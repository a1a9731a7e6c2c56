/*
 * Tests the shop-photos screen, whose image slots hold a model once a picture is loaded. One test
 * deletes an outdoor photo, adds an interior photo from the album and replaces another. After each
 * step it checks the pictures list and the uploads map in the server data. The second test shows
 * that an album picture below the slot's minimum size is refused. picture finds a server picture
 * by the type folder in its FilePath and its DisplayOrder.
 */
package com.quatabex.ytmb.ui.zscenter.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.zscenter.ZsShop;
import com.quatabex.ytmb.widget.ProportionalImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SellersPhotosTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInSession.start();
    }

    @After
    public void tearDown() {
        StandInSession.stop(server);
    }

    private JSONObject picture(String type, int order) {
        for (Object o : ZsShop.shop(server).getJSONArray("pictures")) {
            JSONObject p = (JSONObject) o;
            // FilePath is split on slashes and its part at index 2 is compared as the type, so
            // "/000000/SI/" gives "", "000000", "SI" and matches "SI"; a path with fewer than
            // three parts would throw.
            if (type.equals(p.getString("FilePath").split("/")[2]) && p.getIntValue("DisplayOrder") == order) return p;
        }
        return null;
    }

    @Test
    public void addAnInteriorPhotoFromTheAlbumReplaceOneAndDeleteAnOutdoorOne() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        SellersPhotosActivity screen = ZsShop.open(main, "zs_photos");
        ProportionalImageView outdoor2 = screen.findViewById(R.id.iv_outdoor_scene_2);
        // A model on this slot means the pictures have loaded.
        TestUtil.waitFor(() -> outdoor2.model != null);

        outdoor2.performClick();
        ZsShop.clickText("删除");
        // Deleting takes the menu choice and then the confirmation; the slot's model is cleared
        // once the deletion has gone through.
        ZsShop.clickText("确定");
        TestUtil.waitFor(() -> outdoor2.model == null);
        // The picture must be gone from the server's list, not only from the screen.
        assertNull(picture("SO", 2));

        ProportionalImageView interior3 = screen.findViewById(R.id.iv_interior_3);
        interior3.performClick();
        ZsShop.clickText("相册");
        // A 1600x1200 picture meets the 1500x1125 minimum this screen checks, and crop finishes
        // the edit so the upload starts.
        ZsShop.pick(ZsShop.photo(1600, 1200));
        ZsShop.crop(screen);
        TestUtil.waitFor(() -> interior3.model != null);
        JSONObject added = picture("SI", 3);
        // The slot's model and the server entry must share the uploaded file name, and the new
        // entry starts in review with ReserveIsInChecking 1.
        assertEquals(interior3.model.FileName, added.getString("FileName"));
        assertEquals(1, added.getIntValue("ReserveIsInChecking"));
        // The uploads map is keyed by path plus file name, so this checks that the file itself
        // reached the server.
        assertTrue(server.data("standin-zsshop.json").getJSONObject("uploads")
                .containsKey(added.getString("FilePath") + added.getString("FileName")));
        assertEquals(1, interior3.model.ReserveIsInChecking);

        // a replaced photo: the new upload takes the slot's stored name and goes to review
        ProportionalImageView interior1 = screen.findViewById(R.id.iv_interior_1);
        interior1.performClick();
        ZsShop.clickText("重新选择");
        ZsShop.pick(ZsShop.photo(1600, 1200));
        ZsShop.crop(screen);
        // The slot already had a model, so the wait is on its review flag rather than on a model
        // appearing.
        TestUtil.waitFor(() -> interior1.model.ReserveIsInChecking == 1);
        JSONObject replaced = picture("SI", 1);
        assertEquals(interior1.model.FileName, replaced.getString("FileName"));
        assertEquals(1, replaced.getIntValue("ReserveIsInChecking"));
        assertTrue(server.data("standin-zsshop.json").getJSONObject("uploads")
                .containsKey(replaced.getString("FilePath") + replaced.getString("FileName")));
    }

    @Test
    public void aPhotoSmallerThanTheSlotIsRefused() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        SellersPhotosActivity screen = ZsShop.open(main, "zs_photos");
        TestUtil.waitFor(() -> ((ProportionalImageView) screen.findViewById(R.id.iv_sellers_logo)).model != null);
        screen.findViewById(R.id.iv_outdoor_scene_5).performClick();
        ZsShop.clickText("相册");
        // At 1000x750, both sides are below 1500x1125, so the picture is refused before any crop
        // or upload.
        ZsShop.pick(ZsShop.photo(1000, 750));
        TestUtil.waitFor(() -> TestUtil.windowsText().contains("您选取的图片分辨率小于1500x1125"));
        // Nothing is stored for outdoor slot 5.
        assertNull(picture("SO", 5));
    }
}
