// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): a line chart drawn plainly on a
// Canvas: the left axis' grid lines and labels, the x labels, each data set as a straight or
// horizontally smoothed line with its circles and value texts, the legend, and the no-data text
// while it has no data; animateY grows the lines from the bottom.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class LineChart extends View {

    private LineData mData;
    private String mNoDataText = "No chart data available.";
    private final Paint mInfoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridBackgroundPaint = new Paint();
    private final Description mDescription = new Description();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend mLegend = new Legend();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    /**
     * This stub uses one fixed decimal for every default label and value text, where the library
     * chooses the number of decimals from the data or axis range.
     */
    private final DecimalFormat mDefaultFormat = new DecimalFormat("###,###,##0.0");
    private boolean mDrawGridBackground = false;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private float mPhaseY = 1f;
    private ValueAnimator mAnimator;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInfoPaint.setColor(Color.rgb(247, 189, 51));
        mInfoPaint.setTextAlign(Paint.Align.CENTER);
        mInfoPaint.setTextSize(dp(12f));
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStyle(Paint.Style.STROKE);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    // ---- settings ----

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public void setNoDataTextColor(int color) {
        mInfoPaint.setColor(color);
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /**
     * This stub only stores the touch, drag, scale and pinch settings and handles no touch input.
     * The library lets the user drag, zoom and highlight values, with touch on by default.
     */
    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public Description getDescription() {
        return mDescription;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    // ---- data ----

    public void setData(LineData data) {
        mData = data;
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
        invalidate();
    }

    public void animateY(int durationMillis, final Easing.EasingOption option) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMillis);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = Easing.getInterpolation(option, (Float) animation.getAnimatedValue());
                invalidate();
            }
        });
        mPhaseY = 0f;
        mAnimator.start();
    }

    // ---- drawing ----

    private boolean hasData() {
        return mData != null && mData.getEntryCount() > 0;
    }

    private String xLabel(float value) {
        if (mXAxis.getValueFormatter() != null) {
            return mXAxis.getValueFormatter().getFormattedValue(value, mXAxis);
        }
        return mDefaultFormat.format(value);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasData()) {
            if (mNoDataText != null && mNoDataText.length() > 0) {
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mInfoPaint);
            }
            return;
        }

        // Axis ranges: the y range gets 10% room above and below unless a bound was set.
        float yMin = mData.getYMin();
        float yMax = mData.getYMax();
        float range = Math.abs(yMax - yMin);
        if (range == 0f) {
            range = Math.abs(yMax) == 0f ? 1f : Math.abs(yMax);
        }
        mAxisLeft.calculate(yMin - range * 0.1f, yMax + range * 0.1f);
        final float axisMin = mAxisLeft.mAxisMinimum;
        final float axisMax = mAxisLeft.mAxisMaximum;
        final float xMin = mData.getXMin();
        final float xMax = mData.getXMax();

        // Offsets of the plot area.
        mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
        float xLabelHeight = mTextPaint.descent() - mTextPaint.ascent();
        // This stub takes the side offsets only from the axes' minimum widths, where the library
        // also makes room for the widest axis label.
        float left = dp(Math.max(mAxisLeft.getMinWidth(), 0f));
        float right = dp(Math.max(mAxisRight.getMinWidth(), 0f));
        float top = dp(mData.getDataSetByIndex(0).getValueTextSize()) + dp(4f);
        float bottom = 0f;
        if (mXAxis.isEnabled()) {
            bottom += xLabelHeight + dp(mXAxis.getYOffset());
        }
        boolean drawLegend = mLegend.isEnabled();
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        float legendHeight = mTextPaint.descent() - mTextPaint.ascent();
        if (drawLegend) {
            bottom += legendHeight + dp(mLegend.getYOffset());
        }
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        final float cl = mViewPortHandler.contentLeft();
        final float cr = mViewPortHandler.contentRight();
        final float ct = mViewPortHandler.contentTop();
        final float cb = mViewPortHandler.contentBottom();
        if (cr <= cl || cb <= ct) {
            return;
        }

        if (mDrawGridBackground) {
            canvas.drawRect(cl, ct, cr, cb, mGridBackgroundPaint);
        }

        // Horizontal grid lines and left labels of the left axis.
        if (mAxisLeft.isEnabled()) {
            int count = mAxisLeft.getLabelCount();
            mGridPaint.setColor(mAxisLeft.getGridColor());
            mGridPaint.setStrokeWidth(dp(mAxisLeft.getGridLineWidth()));
            mGridPaint.setPathEffect(mAxisLeft.isGridDashedLineEnabled()
                    ? new DashPathEffect(new float[]{dp(10f), dp(10f)}, 0f) : null);
            mTextPaint.setTextSize(dp(mAxisLeft.getTextSize()));
            mTextPaint.setColor(mAxisLeft.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            // This stub splits the axis range into equal steps from its minimum to its maximum.
            // The library rounds the step to an even interval unless the label count is forced.
            for (int i = 0; i < count; i++) {
                float value = axisMin + (axisMax - axisMin) * i / (count - 1);
                float y = mapY(value, axisMin, axisMax, ct, cb);
                canvas.drawLine(cl, y, cr, y, mGridPaint);
                String text = mAxisLeft.getValueFormatter() != null
                        ? mAxisLeft.getValueFormatter().getFormattedValue(value, mAxisLeft) : mDefaultFormat.format(value);
                canvas.drawText(text, cl - dp(2f), y + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
            mGridPaint.setPathEffect(null);
            if (mAxisLeft.getAxisLineWidth() > 0) {
                mGridPaint.setColor(mAxisLeft.getAxisLineColor());
                mGridPaint.setStrokeWidth(dp(mAxisLeft.getAxisLineWidth()));
                canvas.drawLine(cl, ct, cl, cb, mGridPaint);
            }
        }
        // This stub draws only the right axis line, with no labels or grid, where the library
        // draws both for an enabled right axis.
        if (mAxisRight.isEnabled() && mAxisRight.getAxisLineWidth() > 0) {
            mGridPaint.setColor(mAxisRight.getAxisLineColor());
            mGridPaint.setStrokeWidth(dp(mAxisRight.getAxisLineWidth()));
            canvas.drawLine(cr, ct, cr, cb, mGridPaint);
        }

        // X axis line and one label under each point of the first data set.
        if (mXAxis.isEnabled()) {
            if (mXAxis.getAxisLineWidth() > 0) {
                mGridPaint.setColor(mXAxis.getAxisLineColor());
                mGridPaint.setStrokeWidth(dp(mXAxis.getAxisLineWidth()));
                canvas.drawLine(cl, cb, cr, cb, mGridPaint);
            }
            ILineDataSet first = mData.getDataSetByIndex(0);
            mTextPaint.setTextSize(dp(mXAxis.getTextSize()));
            mTextPaint.setColor(mXAxis.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            float baseline = cb + dp(mXAxis.getYOffset()) - mTextPaint.ascent();
            // This stub writes one label under each entry of the first data set. The library
            // spaces its labels from the axis range and label count instead.
            for (int i = 0; i < first.getEntryCount(); i++) {
                float xValue = first.getEntryForIndex(i).getX();
                String text = xLabel(xValue);
                float width = mTextPaint.measureText(text);
                float x = mapX(xValue, xMin, xMax, cl, cr) - width / 2f;
                if (mXAxis.isAvoidFirstLastClippingEnabled()) {
                    x = Math.max(0f, Math.min(x, getWidth() - width));
                }
                canvas.drawText(text, x, baseline, mTextPaint);
            }
        }

        // The lines, circles and value texts.
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            ILineDataSet set = mData.getDataSetByIndex(s);
            int n = set.getEntryCount();
            if (n == 0) {
                continue;
            }
            float[] xs = new float[n];
            float[] ys = new float[n];
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                xs[i] = mapX(e.getX(), xMin, xMax, cl, cr);
                ys[i] = mapY(e.getY() * mPhaseY, axisMin, axisMax, ct, cb);
            }
            Path path = new Path();
            path.moveTo(xs[0], ys[0]);
            for (int i = 1; i < n; i++) {
                // This stub draws CUBIC_BEZIER with the same midpoint curve as HORIZONTAL_BEZIER,
                // where the library shapes it from neighbouring points and the set's cubic
                // intensity.
                if (set.getMode() == LineDataSet.Mode.HORIZONTAL_BEZIER || set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                    float midX = (xs[i - 1] + xs[i]) / 2f;
                    path.cubicTo(midX, ys[i - 1], midX, ys[i], xs[i], ys[i]);
                } else if (set.getMode() == LineDataSet.Mode.STEPPED) {
                    path.lineTo(xs[i], ys[i - 1]);
                    path.lineTo(xs[i], ys[i]);
                } else {
                    path.lineTo(xs[i], ys[i]);
                }
            }
            // This stub fills with the line color at alpha 85, where the library uses the data
            // set's own fill color and fill alpha.
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                fill.lineTo(xs[n - 1], cb);
                fill.lineTo(xs[0], cb);
                fill.close();
                mLinePaint.setStyle(Paint.Style.FILL);
                mLinePaint.setColor(set.getColor());
                mLinePaint.setAlpha(85);
                canvas.drawPath(fill, mLinePaint);
            }
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setColor(set.getColor());
            mLinePaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(path, mLinePaint);

            mLinePaint.setStyle(Paint.Style.FILL);
            float radius = dp(set.getCircleRadius());
            mTextPaint.setTextSize(dp(set.getValueTextSize()));
            mTextPaint.setColor(set.getValueTextColor());
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            IValueFormatter formatter = set.getValueFormatter();
            for (int i = 0; i < n; i++) {
                if (set.isDrawCirclesEnabled()) {
                    mLinePaint.setColor(set.getCircleColor(i));
                    canvas.drawCircle(xs[i], ys[i], radius, mLinePaint);
                    // This stub uses a fixed white hole of half the circle radius, where the
                    // library takes the data set's hole color and hole radius.
                    if (set.isDrawCircleHoleEnabled()) {
                        mLinePaint.setColor(Color.WHITE);
                        canvas.drawCircle(xs[i], ys[i], radius / 2f, mLinePaint);
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    Entry e = set.getEntryForIndex(i);
                    String text = formatter != null
                            ? formatter.getFormattedValue(e.getY(), e, s, mViewPortHandler) : mDefaultFormat.format(e.getY());
                    canvas.drawText(text, xs[i], ys[i] - radius - dp(2f), mTextPaint);
                }
            }
        }

        // Legend: one form and label per data set along the bottom.
        if (drawLegend) {
            mTextPaint.setTextSize(dp(mLegend.getTextSize()));
            mTextPaint.setColor(mLegend.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            float x = dp(mLegend.getXOffset()) + cl;
            float baseline = getHeight() - dp(mLegend.getYOffset()) - mTextPaint.descent();
            for (int s = 0; s < mData.getDataSetCount(); s++) {
                ILineDataSet set = mData.getDataSetByIndex(s);
                // This stub draws a filled square for every legend form except NONE, where the
                // library draws the form that was set, such as a circle or a line.
                if (mLegend.getForm() != Legend.LegendForm.NONE) {
                    float size = dp(mLegend.getFormSize());
                    mLinePaint.setStyle(Paint.Style.FILL);
                    mLinePaint.setColor(set.getColor());
                    canvas.drawRect(x, baseline - size, x + size, baseline, mLinePaint);
                    x += size + dp(mLegend.getFormToTextSpace());
                }
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, baseline, mTextPaint);
                x += mTextPaint.measureText(label) + dp(10f);
            }
        }

        if (mDescription.isEnabled() && mDescription.getText() != null) {
            mTextPaint.setTextSize(dp(mDescription.getTextSize()));
            mTextPaint.setColor(mDescription.getTextColor());
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(mDescription.getText(), getWidth() - dp(mDescription.getXOffset()),
                    getHeight() - dp(mDescription.getYOffset()), mTextPaint);
        }
    }

    private static float mapX(float x, float xMin, float xMax, float left, float right) {
        if (xMax <= xMin) {
            return (left + right) / 2f;
        }
        return left + (x - xMin) / (xMax - xMin) * (right - left);
    }

    private static float mapY(float y, float yMin, float yMax, float top, float bottom) {
        return bottom - (y - yMin) / (yMax - yMin) * (bottom - top);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
            mPhaseY = 1f;
        }
    }
}
