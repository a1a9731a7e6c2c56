package com.quatabex.ytmb.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeDecoderTest {

    @Test
    public void decodesQrCodeDrawnIntoBitmap() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode("ytmb://scan?code=A-1001", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 300; y++)
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        assertEquals("ytmb://scan?code=A-1001", BarcodeDecoder.decodeBitmap(bitmap));

        assertNull(BarcodeDecoder.decodeBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
    }
}
