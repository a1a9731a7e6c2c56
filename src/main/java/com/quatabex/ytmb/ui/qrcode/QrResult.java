/*
 * Holds a ZXing decode result and its bitmap: getResult returns the text, or null when nothing is
 * stored, and clear drops both. setResultBitmap keeps the image only when debug is enabled, so
 * otherwise getResultBitmap returns null.
 */
package com.quatabex.ytmb.ui.qrcode;

import android.graphics.Bitmap;

import com.quatabex.ytmb.util.AppLifecycle;

import com.google.zxing.Result;

public class QrResult {

    public Result rawResult;
    public Bitmap resultBitmap; // 存储解码后的二维码图片，供调试使用

    public void clear() {
        this.rawResult = null;
        this.resultBitmap = null;
    }

    public String getResult() {
        if (rawResult != null) {
            return rawResult.getText();
        } else {
            return null;
        }
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public void setResultBitmap(Bitmap resultBitmap) {

        if (AppLifecycle.isDebugEnabled()) { // 只在debug模式下进行
            this.resultBitmap = resultBitmap;
        }
    }
}
