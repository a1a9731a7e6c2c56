// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): the common part of the classic
// header and footer, a centred title line under which the header shows its last update time.
package com.scwang.smartrefresh.layout.internal;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class InternalClassics<T extends InternalClassics> extends LinearLayout {

    protected TextView mTitleText;
    protected int mFinishDuration = 500;

    public InternalClassics(Context context) {
        this(context, null);
    }

    public InternalClassics(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mTitleText = new TextView(context);
        mTitleText.setTextColor(Color.parseColor("#666666"));
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTitleText.setGravity(Gravity.CENTER);
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public View getView() {
        return this;
    }

    @SuppressWarnings("unchecked")
    public T setTextSizeTitle(float size) {
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return (T) this;
    }

    /** How long (ms) the finish text stays before the header or footer goes back. */
    @SuppressWarnings("unchecked")
    public T setFinishDuration(int delay) {
        mFinishDuration = delay;
        return (T) this;
    }
}
