/*
 * Holds a ZXing decode result and, only when debug mode is on, the scanned bitmap. getText returns
 * null until a result is set, and clear drops both.
 */
package com.quatabex.ytmb.scan;

import android.graphics.Bitmap;

import com.quatabex.ytmb.util.AppLifecycle;

import com.google.zxing.Result;

public class ScanResult {
    public Result info;

    public Bitmap image;

    public void clear() {
        info = null;
        image = null;
    }

    public String getText() {
        if (info != null) {
            return info.getText();
        }

        return null;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        if (AppLifecycle.isDebugEnabled()) {
            this.image = image;
        }
    }
}
