package com.quatabex.ytmb.qrcode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

/**
 * The view the scan camera's preview is drawn on.
 */
public class APTextureView extends TextureView {

    public APTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
