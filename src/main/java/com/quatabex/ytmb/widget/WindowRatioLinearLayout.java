/*
 * LinearLayout whose width or height can be sized from the screen. A nonzero ratio attribute
 * replaces the parent's spec for that axis with an exact size. A zero ratio leaves the parent's
 * spec as it is.
 */
package com.quatabex.ytmb.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.quatabex.ytmb.R;

public class WindowRatioLinearLayout extends LinearLayout {

    private float w_ratio = 0, h_ratio = 0, fix_w = 0, fix_h = 0;

    public WindowRatioLinearLayout(Context context) {
        // The one-argument constructor reads no attributes, so all ratios stay 0 and measuring
        // works as in a plain LinearLayout.
        super(context);
    }

    public WindowRatioLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WindowRatioLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Values are read by position in the windowRatioLayout styleable array, not by attribute
        // name.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.windowRatioLayout, defStyle, 0);

        w_ratio = a.getFloat(3, 0);
        h_ratio = a.getFloat(2, 0);
        fix_w = a.getDimensionPixelSize(1, 0);
        fix_h = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    public int getScreenHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    public int getScreenWidth() {
        return getContext().getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int paddWidth = getPaddingLeft() + getPaddingRight();
        int paddHeight = getPaddingTop() + getPaddingBottom();

        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        // 内边距只计入本次测量，避免多次测量时累加
        float fixWidth = fix_w + paddWidth;
        float fixHeight = fix_h + paddHeight;
        // Exact size is (screen size - fixed size - padding) * ratio, truncated: a 1080 px wide
        // screen with fix_w 0, 40 px of horizontal padding and w_ratio 0.5 gives exactly 520 px.
        super.onMeasure(w_ratio == 0 ? widthMeasureSpec : MeasureSpec.makeMeasureSpec((int) ((getScreenWidth() - fixWidth) * w_ratio), MeasureSpec.EXACTLY), h_ratio == 0 ? heightMeasureSpec : MeasureSpec.makeMeasureSpec((int) ((getScreenHeight() - fixHeight) * h_ratio), MeasureSpec.EXACTLY));
    }
}
