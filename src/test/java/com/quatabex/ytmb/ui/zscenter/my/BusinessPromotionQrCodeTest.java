/*
 * Checks the shop's promotion QR code screen: after login and the BYW tab it opens
 * zs_promotionqrcode, decodes the shown bitmap, saves it from the title-bar button and follows the
 * dialog's positive button to the share screen. The server comes from StandInSession, fresh for
 * each test.
 */
package com.quatabex.ytmb.ui.zscenter.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.barcode.BarcodeDecoder;
import com.quatabex.ytmb.ui.MainActivity;
import com.quatabex.ytmb.ui.tool.ShareActivity;
import com.quatabex.ytmb.ui.zscenter.ZsCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BusinessPromotionQrCodeTest {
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
    public void showsTheShopsCodeSavesItAndOffersToShareIt() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        // The BYW tab caches the current shop, which the QR screen needs before it opens.
        ZsCenter.bywTab(main);
        BusinessPromotionQrCodeActivity qr = ZsCenter.open(main, "zs_promotionqrcode");
        ImageView code = qr.findViewById(R.id.qrcode);
        TestUtil.waitFor(() -> code.getDrawable() != null);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // The code is drawn 800 pixels wide and encodes the promotion address ending in seller
        // code 3001.
        assertEquals(800, bitmap.getWidth());
        assertEquals("https://www.promo.example/s/3001", BarcodeDecoder.decodeBitmap(bitmap));

        qr.findViewById(R.id.actionbar_right_btn).performClick();
        TestUtil.waitFor(() -> TestUtil.windowsText().contains("保存成功"));
        String text = TestUtil.windowsText();
        // The saved path is the text after the three-character label 路径: up to the end of its
        // line.
        String path = text.substring(text.indexOf("路径:") + 3).split("\n")[0].trim();
        File file = new File(path);
        // The file name joins the shop name and seller code 3001, and the file lies in the app's
        // material-resources folder.
        assertEquals("印特演示_3001.jpg", file.getName());
        assertEquals("示例商城-物料资源", file.getParentFile().getName());
        assertTrue(file.length() > 0);

        // The positive button of the save dialog starts ShareActivity with imgPath set to the same
        // saved path.
        TestUtil.findInWindows(com.afollestad.materialdialogs.R.id.md_buttonDefaultPositive).performClick();
        Intent share = StandInSession.nextStarted();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(path, share.getStringExtra("imgPath"));
    }
}
