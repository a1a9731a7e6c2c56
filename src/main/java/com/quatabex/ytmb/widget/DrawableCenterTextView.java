package com.quatabex.ytmb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that centres its left or right drawable together with the text, instead of pinning
 * the drawable to the edge.
 */
public class DrawableCenterTextView extends AppCompatTextView {

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable left = drawables[0];
        Drawable right = drawables[2];
        if (left != null || right != null) {
            float textWidth = getPaint().measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = 0;
            if (left != null) {
                drawableWidth += left.getIntrinsicWidth();
            }
            if (right != null) {
                drawableWidth += right.getIntrinsicWidth();
            }
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            float shift = (getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth) / 2f;
            // The content is laid from the drawable's edge and then moved towards the middle by
            // half the free space.
            int gravity = Gravity.CENTER_VERTICAL | (left != null ? Gravity.LEFT : Gravity.RIGHT);
            if (getGravity() != gravity) {
                setGravity(gravity);
            }
            if (shift > 0) {
                canvas.save();
                canvas.translate(left != null ? shift : -shift, 0);
                super.onDraw(canvas);
                canvas.restore();
                return;
            }
        }
        super.onDraw(canvas);
    }
}
