package com.quatabex.ytmb.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ReviewInfoTriangleLine extends View {
    private Paint mPaint;
    private int mWidth, mHeight;

    private final int DEFAULT_BORDER_WIDTH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
            getResources().getDisplayMetrics());
    private int mBorderWidth = DEFAULT_BORDER_WIDTH;


    public ReviewInfoTriangleLine(Context context) {
        super(context);
        initView();
    }

    public ReviewInfoTriangleLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ReviewInfoTriangleLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void initView() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);//画笔属性是实心
        mPaint.setStrokeWidth(1);//设置画笔宽度
        mPaint.setColor(Color.parseColor("#ADAAAA"));//设置画笔颜色
        mPaint.setAntiAlias(true);//锯齿不显示
        setWillNotDraw(false);
    }

    /**
     * Pixel offsets for this display; at density 2 they are 20, 22, 40, 60 and 80, which puts the
     * notch apex at x=60 and its base from x=40 to x=80 on the line at y=20.
     */
    int dp10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
            getResources().getDisplayMetrics());
    int dp11 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11,
            getResources().getDisplayMetrics());
    int dp20 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
            getResources().getDisplayMetrics());
    int dp30 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
            getResources().getDisplayMetrics());
    int dp40 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
            getResources().getDisplayMetrics());

    @Override
    protected void onDraw(Canvas canvas) {
        // Turns on anti-aliasing and bitmap filtering for everything drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The white fill is drawn before the gray outline so the outline stays on top; its base at
        // dp11 lies one dp below the line, so the fill reaches past it.
        mPaint.setColor(Color.WHITE);
        Path path = new Path();
        //初始位置
        path.reset();
        path.moveTo(dp30, 0);
        path.lineTo(dp20, dp11);
        path.lineTo(dp40, dp11);
        path.close();
        canvas.drawPath(path, mPaint);

        mPaint.setColor(Color.parseColor("#ADAAAA"));//设置画笔颜色
        canvas.drawLine(0, dp10, dp20, dp10, mPaint);
        canvas.drawLine(dp20, dp10, dp30, 0, mPaint);
        canvas.drawLine(dp30, 0, dp40, dp10, mPaint);
        canvas.drawLine(dp40, dp10, mWidth, dp10, mPaint);
        super.onDraw(canvas);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
    }
}
