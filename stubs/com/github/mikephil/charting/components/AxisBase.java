// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): an axis with its line, grid,
// labels, formatter and range.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase extends ComponentBase {

    protected IAxisValueFormatter mAxisValueFormatter;
    protected int mGridColor = Color.GRAY;
    protected float mGridLineWidth = 1f;
    protected int mAxisLineColor = Color.GRAY;
    protected float mAxisLineWidth = 1f;
    protected int mLabelCount = 6;
    protected boolean mForceLabels = false;
    protected boolean mGranularityEnabled = false;
    protected float mGridDashLength = 0f;
    protected float mGridDashSpace = 0f;
    protected boolean mDrawLimitLineBehindData = false;
    protected boolean mCustomAxisMax = false;
    protected boolean mCustomAxisMin = false;
    public float mAxisMaximum = 0f;
    public float mAxisMinimum = 0f;

    /**
     * Sets the colour as given.
     */
    public void setGridColor(int color) {
        mGridColor = color;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public void setGridLineWidth(float width) {
        mGridLineWidth = width;
    }

    public float getGridLineWidth() {
        return mGridLineWidth;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setAxisLineWidth(float width) {
        mAxisLineWidth = width;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }

    public int getLabelCount() {
        return mLabelCount;
    }

    /**
     * The phase is ignored here, and only the two lengths are kept; the library builds a dash
     * effect that uses the phase as well.
     */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        mGridDashLength = lineLength;
        mGridDashSpace = spaceLength;
    }

    public boolean isGridDashedLineEnabled() {
        return mGridDashLength > 0 && mGridDashSpace > 0;
    }

    public void removeAllLimitLines() {
        // No limit lines are kept by this chart.
    }

    public void setDrawLimitLinesBehindData(boolean enabled) {
        mDrawLimitLineBehindData = enabled;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mAxisValueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return mAxisValueFormatter;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mAxisMaximum = max;
    }

    /** Applies the data's range to the axis, unless a custom bound was set. */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mAxisMinimum : dataMin;
        float max = mCustomAxisMax ? mAxisMaximum : dataMax;
        if (max <= min) {
            max = min + 1f;
        }
        mAxisMinimum = min;
        mAxisMaximum = max;
    }
}
