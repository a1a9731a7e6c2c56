// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): the legend naming each data set
// under the chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    /**
     * Only two of the library's forms exist here; the library also has forms such as circle and
     * line.
     */
    public enum LegendForm {
        NONE,
        SQUARE
    }

    private LegendForm mShape = LegendForm.SQUARE;
    private float mFormSize = 8f;
    private float mFormToTextSpace = 5f;
    private boolean mWordWrapEnabled = false;

    public void setForm(LegendForm shape) {
        mShape = shape;
    }

    public LegendForm getForm() {
        return mShape;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }

    public float getFormSize() {
        return mFormSize;
    }

    public void setFormToTextSpace(float space) {
        mFormToTextSpace = space;
    }

    public float getFormToTextSpace() {
        return mFormToTextSpace;
    }

    public void setWordWrapEnabled(boolean enabled) {
        mWordWrapEnabled = enabled;
    }
}
