package com.quatabex.ytmb.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.gyf.immersionbar.ImmersionBar;

/**
 * The width is whatever size the parent offers, in any mode. The height is MeasureSpec.getSize of
 * ImmersionBar.getStatusBarHeight for the host activity, so the context must be an Activity.
 */
public class StateBarView  extends View {
    public StateBarView(Context context) {
        this(context,null);
    }

    public StateBarView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public StateBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 测量view自身的大小
     */
    private int measureWidth(int widthMeasureSpec){
        return MeasureSpec.getSize(widthMeasureSpec);
    }

    /**
     * 测量view自身的大小
     */
    private int measureHeight(int heightMeasureSpec){
        return MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * 重写此方法测量view
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = measureWidth(widthMeasureSpec);
        int heightSize = measureHeight(heightMeasureSpec);
        // Under an UNSPECIFIED width spec the size is often 0, so this view gets no width.
        setMeasuredDimension(widthSize, MeasureSpec.getSize(
                ImmersionBar.getStatusBarHeight((Activity) getContext())));
    }
}
