/*
 * Tests the long-press menu that the web view offers for images. qrImage draws a QR code into a
 * PNG file and returns its file: URL, which the shadow WebView then reports as the hit-test
 * result. menuWith fires the long-click listener and polls the activity's fragments until a
 * BottomMenuDialog shows the requested row. row finds a row by its exact text. Native graphics
 * mode is used so the bitmap holds real pixels that can be saved and decoded.
 */
package com.quatabex.ytmb.ui.web;

import static com.quatabex.ytmb.ui.web.WebActivityTest.openWeb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quatabex.ytmb.StandInSession;
import com.quatabex.ytmb.TestUtil;
import com.quatabex.ytmb.widget.BottomMenuDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomWebViewTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInSession.start();
    }

    @After
    public void tearDown() {
        StandInSession.stop(server);
    }

    /** A page image holding a QR code of the text, as a file: URL. */
    private static String qrImage(String text) throws Exception {
        // ZXing gives a 300x300 matrix already scaled to the requested size, and each true cell is
        // painted black and each false one white, one pixel at a time.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 300; y++)
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        // The same name is used on every call, so a later image overwrites the one before it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    /**
     * Searches depth-first and returns the first TextView whose text equals the given text
     * exactly, or null when the subtree has none; the text argument must not be null.
     */
    private static TextView row(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Long-presses the page and returns the menu's view once it shows the row. */
    private static View menuWith(WebActivity web, CustomWebView webView, String text) {
        // The listener must report the long press as handled when the hit is an image.
        assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
        // A one-element array lets the lambda hand back the found view, since a lambda can only
        // capture effectively final locals.
        View[] menu = new View[1];
        // The menu is polled rather than read once, because the QR row only appears after the
        // image has been decoded; waiting for that row therefore also waits for the decode.
        TestUtil.waitFor(() -> {
            for (Fragment f : web.getSupportFragmentManager().getFragments())
                if (f instanceof BottomMenuDialog && f.getView() != null && row(f.getView(), text) != null) menu[0] = f.getView();
            return menu[0] != null;
        });
        return menu[0];
    }

    @Test
    public void longPressOnAQrImageOffersToSaveAndToOpenTheCode() throws Exception {
        WebActivity web = openWeb(WebActivityTest.PAGE);
        CustomWebView webView = web.mWebView;
        // The long press is aimed at an image whose URL is a generated QR file encoding A-1001.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, qrImage("A-1001")));
        // the menu offers saving at once and adds opening the code once it is read from the image
        row(menuWith(web, webView, "识别图中二维码"), "保存图片").performClick();
        // Saving reports through a toast posted later, so the test waits for the success message.
        TestUtil.waitFor(() -> "保存成功".equals(TestUtil.latestToast()));

        // A fresh long press opens the menu again for the second action.
        row(menuWith(web, webView, "识别图中二维码"), "识别图中二维码").performClick();
        Intent scan = StandInSession.nextStarted();
        assertEquals(WebActivity.class.getName(), scan.getComponent().getClassName());
        // The decoded text becomes the scancode query parameter of the URL that a new WebActivity
        // opens.
        assertEquals("https://mobile.example/pages/subpart/scancodepage?scancode=A-1001", scan.getStringExtra("URL"));
    }

    @Test
    public void longPressOutsideAnImageShowsNoMenu() throws Exception {
        WebActivity web = openWeb(WebActivityTest.PAGE);
        CustomWebView webView = web.mWebView;
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        // For a non-image hit the listener returns false, which leaves the press to default
        // handling.
        assertEquals(false, shadowOf(webView).getOnLongClickListener().onLongClick(webView));
        // This wait's condition is already true; it is used so that a menu shown late would be
        // present before the fragments are checked.
        TestUtil.waitFor(() -> true);
        assertTrue(web.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof BottomMenuDialog));
    }
}
