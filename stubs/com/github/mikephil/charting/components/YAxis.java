// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): a vertical axis, left or right.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency mAxisDependency;
    private float mMinWidth = 0f;
    private float mMaxWidth = Float.POSITIVE_INFINITY;
    private boolean mDrawZeroLine = false;
    private int mZeroLineColor = Color.GRAY;
    private float mZeroLineWidth = 1f;

    public YAxis(AxisDependency position) {
        this.mAxisDependency = position;
        this.mYOffset = 0f;
    }

    /** Minimum width in dp. */
    public void setMinWidth(float minWidth) {
        mMinWidth = minWidth;
    }

    public float getMinWidth() {
        return mMinWidth;
    }

    /** Maximum width in dp. */
    public void setMaxWidth(float maxWidth) {
        mMaxWidth = maxWidth;
    }

    public void setDrawZeroLine(boolean drawZeroLine) {
        mDrawZeroLine = drawZeroLine;
    }

    public void setZeroLineColor(int color) {
        mZeroLineColor = color;
    }

    public void setZeroLineWidth(float width) {
        // Stores the width as given, where the library converts it from dp to pixels.
        mZeroLineWidth = width;
    }
}
