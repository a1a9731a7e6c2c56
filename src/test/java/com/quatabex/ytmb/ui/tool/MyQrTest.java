/*
 * Checks the my-QR function from start to finish. The test logs in and opens the function through
 * BusHelper with a FunctionItem whose Code is TagMyQr. It then builds MyQrActivity from the intent
 * that launch recorded, waits for the QR image to appear, and decodes the bitmap back to text,
 * which must equal the user's text.
 */
package com.quatabex.ytmb.ui.tool;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.barcode.BarcodeDecoder;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.model.ytmb.FunctionItem;
import com.quatabex.ytmb.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MyQrTest {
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
    public void myQrFunctionShowsACodeThatDecodesToTheUsersText() throws Exception {
        MainActivity main = StandInSession.login("ytdemo", "1001", "123456");
        FunctionItem item = new FunctionItem();
        item.Code = FunctionItem.TagMyQr;
        BusHelper.openFunction(main, item);
        // The activity is built from the intent the function launch recorded, so it sees exactly
        // the extras the app put there.
        MyQrActivity qr = Robolectric.buildActivity(MyQrActivity.class, StandInSession.nextStarted()).setup().get();
        ImageView image = qr.findViewById(R.id.iv_my_qr);
        // The image is filled in asynchronously, so the test polls until the view holds a
        // BitmapDrawable; the cast on the next line depends on this wait.
        TestUtil.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals("sample_user", BarcodeDecoder.decodeBitmap(bitmap));
    }
}
