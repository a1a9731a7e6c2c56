/*
 * Wraps a display-only LineChart that draws a single series. init builds and styles the chart once
 * and is called from every constructor. setValueFormatter supplies the x-axis labels, which the
 * axis formatter looks up by each point's x value, so it must be called before setData with a
 * label for every x. setData scales the left axis to the values and either refills the existing
 * dataset or creates a styled one, while setChartTxt and clearData together switch the chart to
 * its text-only state.
 */
package com.quatabex.ytmb.widget.positionFunctionView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.quatabex.ytmb.util.ColorResourceUtils;
import com.quatabex.ytmb.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PositionFunctionChart extends FrameLayout {

    /**
     * Created in init; every other method relies on it existing.
     */
    private LineChart mLineChart;

    public PositionFunctionChart(Context context) {
        this(context, null);
    }

    public PositionFunctionChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PositionFunctionChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * With null data the chart draws its no-data text, and invalidate makes any text set by
     * setChartTxt appear.
     */
    public void clearData() {
        mLineChart.setData(null);
        mLineChart.invalidate();
    }

    /**
     * Returns a string of length spaces; a length of 0 or less gives an empty string.
     */
    public String getEmptyStr(int length) {
        StringBuilder strSpaces = new StringBuilder();
        for (int n = 0; n < length; n++) {
            strSpaces.append(" ");
        }
        return strSpaces.toString();
    }

    public void init() {
        mLineChart = new LineChart(getContext());
        addView(mLineChart, new LayoutParams(-1, -1));
        mLineChart.setNoDataText("数据加载中...");
        mLineChart.setNoDataTextColor(Color.GRAY);
        mLineChart.setBackgroundColor(Color.WHITE);
        mLineChart.setDrawGridBackground(false);
        Description description = mLineChart.getDescription();
        description.setEnabled(false);

        // Touch, drag and scaling are all off, so the chart only displays data.
        mLineChart.setTouchEnabled(false);
        mLineChart.setDragEnabled(false);
        mLineChart.setScaleEnabled(false);
        mLineChart.setPinchZoom(false);

        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setYOffset(20);
        xAxis.setGridLineWidth(0);
        xAxis.setAxisLineWidth(0);
        xAxis.setGranularityEnabled(true);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setGridColor(Color.TRANSPARENT);
        xAxis.setAxisLineColor(Color.TRANSPARENT);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // quarters starts with six default labels, so x values 0 to 5 can be formatted before
        // setValueFormatter replaces them.
        quarters = new String[]{"07-18", "07-19", "07-20", "07-21", "07-22", "07-23"};
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Casts x to an index into quarters, so an x beyond the array throws. The label at
                // the largest x gets two leading spaces, then twice its length in spaces and " .";
                // for a 3-character label "abc" that gives 2 + 3 + 6 + 2 = 13 characters.
                String text = quarters[(int) value];
                if (value == mLineChart.getData().getXMax()) {
                    return "  " + text + getEmptyStr(text.length() * 2) + " .";
                }
                return text;
            }
        });


        /////////////////////////////////////////////////////////////////////////////////////////
        // y轴左
        YAxis leftAxis = mLineChart.getAxisLeft();
        //移除此图表中的所有LimitLines。不要忘记调用invalidate（）来重新绘制图表。
        leftAxis.removeAllLimitLines();
        // The left axis is held at a width of 20 with transparent labels. Only its five evenly
        // spaced grid lines (setLabelCount with force true) remain visible.
        leftAxis.setMinWidth(20f);
        leftAxis.setMaxWidth(20f);
        leftAxis.setYOffset(20);
        leftAxis.setLabelCount(5, true);
        leftAxis.enableGridDashedLine(0, 0, 0);
        leftAxis.setDrawZeroLine(false);
        leftAxis.setDrawLimitLinesBehindData(true);
        leftAxis.setGranularityEnabled(true);
        leftAxis.setGridColor(Color.parseColor("#dddddd"));
        leftAxis.setAxisLineColor(Color.TRANSPARENT);
        leftAxis.setTextColor(Color.TRANSPARENT);

        //y轴右
        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setMinWidth(20f);
        rightAxis.setMaxWidth(20f);
        rightAxis.setAxisLineWidth(0);
        rightAxis.setGridLineWidth(0);
        rightAxis.setZeroLineWidth(0);
        rightAxis.setGridColor(Color.TRANSPARENT);
        rightAxis.setAxisLineColor(Color.TRANSPARENT);
        rightAxis.setZeroLineColor(Color.TRANSPARENT);
        rightAxis.setTextColor(Color.TRANSPARENT);


        //线型图例
        Legend legend = mLineChart.getLegend();
        legend.setTextColor(Color.TRANSPARENT);
        legend.setForm(Legend.LegendForm.NONE);
        legend.setFormSize(10.0f);
        legend.setXOffset(-12f);
        legend.setYOffset(5);
        legend.setTextColor(Color.TRANSPARENT);
        legend.setFormToTextSpace(5f);
        legend.setWordWrapEnabled(true);
    }

    /**
     * Changes only the no-data text. The text shows once the chart has no data and is redrawn,
     * which is why the adapter follows this call with clearData.
     */
    public void setChartTxt(String txt) {
        mLineChart.setNoDataText(txt);
    }

    /**
     * Fills count points at x = 0..count-1 with random values in [3, range + 3) and passes them to
     * the other setData. A count of 0 leaves the list empty, which that method does not accept.
     */
    public void setData(int count, float range, String title) {
        ArrayList<Entry> values = new ArrayList<Entry>();
        for (int i = 0; i < count; i++) {
            float val = (float) (Math.random() * range) + 3f;
            values.add(new Entry(i, val));
        }
        setData(values, title);
    }

    /**
     * x-axis labels indexed by a point's x value; setValueFormatter replaces the whole array.
     */
    private String[] quarters = null;
    public void setValueFormatter(String[] valStr) {
        quarters = valStr;
    }

    /**
     * values must be non-empty because Collections.max and min throw on an empty list; the adapter
     * only calls this with at least one entry.
     */
    public void setData(ArrayList<Entry> values, String title) {
        List<Float> fvals = new ArrayList<Float>();
        for (Entry v : values) {
            fvals.add(v.getY());
        }

        float max = Collections.max(fvals); // 最大值
        float min = Collections.min(fvals); // 最小值

        if (max == 0 && min == 0) {//全为0时使用默认范围
            // The 99999 only becomes the max used for the axis below; the data itself is
            // unchanged.
            max = 99999;
            min = 0;
        }

        // Only the left axis maximum is set, and the minimum is left to the chart. A positive max
        // gets 40% headroom: 50 gives 70, and the all-zero default 99999 gives 139998.6. When
        // every value is 0 or less the maximum is |min|, so values -20 and -5 give 20. The maximum
        // stays set until a later call changes it.
        if (max > 0) {
            AxisBase axisLeft = mLineChart.getAxisLeft();
            axisLeft.setAxisMaximum((float) (max + Math.abs(max) * 0.4));
        } else if (max <= 0 && min <= 0) {
            AxisBase axisLeft = mLineChart.getAxisLeft();
            axisLeft.setAxisMaximum(Math.abs(min));
        }


        LineDataSet set1;

        // clearData detaches the data, so this path runs only when a dataset is still attached. It
        // swaps in the new values and label and keeps the existing styling.
        if (mLineChart.getData() != null &&
                mLineChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) mLineChart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            set1.setLabel(title);
            mLineChart.getData().notifyDataChanged();
            mLineChart.notifyDataSetChanged();
        } else {

            // create a dataset and give it a type
            set1 = new LineDataSet(values, title);

            set1.setColor(ColorResourceUtils.getBluePrimaryColor());
            set1.setLineWidth(1f);
            set1.setValueTextSize(9f);
            set1.setValueTextColor(Color.BLACK);
            set1.setCircleColor(ColorResourceUtils.getBluePrimaryColor());
            set1.setCircleRadius(3f);
            set1.setDrawCircles(true);//绘制圆圈
            set1.setDrawCircleHole(false);//绘制中间圆圈
            set1.setDrawFilled(false);
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            //设置曲线 值格式化
            set1.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return StringUtils.formatNumber(entry.getY());
                }
            });

            ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
            dataSets.add(set1); // add the datasets

            // create a data object with the datasets
            LineData data = new LineData(dataSets);

            // set data
            mLineChart.setData(data);
        }

        // Each call replays a 1.5-second vertical animation.
        mLineChart.animateY(1500, Easing.EasingOption.EaseOutQuart);
    }
}
