/*
 * Starts hidden and, once shown, fills a bluePrimary rectangle from the left edge as wide as the
 * progress percentage of the view's width.
 */
package com.quatabex.ytmb.ui.web;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.quatabex.ytmb.util.ColorResourceUtils;

/**
 * Thin bar across the top of a web page showing its load progress (0-100).
 */
public class WebProgress extends View {
    private final Paint paint = new Paint();
    private int progress = 0;

    public WebProgress(Context context) {
        super(context);
        paint.setColor(ColorResourceUtils.getBluePrimaryColor());
        setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setProgress(int newProgress) {
        // Clamped, so 150 draws full width and -5 draws nothing.
        progress = Math.max(0, Math.min(100, newProgress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Float division keeps fractions: 37 on a 1080-pixel view ends at 399.6.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
