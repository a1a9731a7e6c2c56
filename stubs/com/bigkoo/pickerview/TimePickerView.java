/*
 * Stand-in for PickerView (com.bigkoo.pickerview): the time picker. Wheels for the year, month,
 * day, hour, minute and second fields the type array switches on; confirm hands the picked Date
 * to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

/**
 * Builds a NumberPicker for each field that type switches on, with years from the range (1900 to
 * 2100 by default, or the years of setRangDate's dates), and refits the day wheel to the picked
 * month; confirm hands the picked Date to the listener.
 */
public class TimePickerView extends BasePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private final OnTimeSelectListener timeSelectListener;
    private final boolean[] type;
    private final int startYear;
    private final int endYear;
    private final Calendar startDate;
    private final Calendar endDate;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final String[] labels;

    private TimePickerView(Builder builder) {
        super(builder.context);
        this.timeSelectListener = builder.timeSelectListener;
        this.type = builder.type;
        this.startDate = builder.startDate;
        this.endDate = builder.endDate;
        this.labels = builder.labels;
        int fromYear = builder.startYear > 0 ? builder.startYear : DEFAULT_START_YEAR;
        int toYear = builder.endYear > 0 ? builder.endYear : DEFAULT_END_YEAR;
        if (startDate != null) {
            fromYear = startDate.get(Calendar.YEAR);
        }
        if (endDate != null) {
            toYear = endDate.get(Calendar.YEAR);
        }
        this.startYear = fromYear;
        this.endYear = Math.max(fromYear, toYear);

        // Only the year wheel follows the range, so months, days and times past the range's ends
        // can still be picked and are clamped in getPickedDate, whereas the library's wheels stop
        // at those ends.
        int[][] bounds = {{startYear, endYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            if (type[i]) {
                NumberPicker wheel = addWheel(builder.contentSize);
                wheel.setMinValue(bounds[i][0]);
                wheel.setMaxValue(bounds[i][1]);
                wheel.setWrapSelectorWheel(builder.cyclic);
                final String label = labels[i];
                wheel.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return (value < 10 ? "0" + value : String.valueOf(value)) + label;
                    }
                });
                wheels[i] = wheel;
            }
        }
        NumberPicker.OnValueChangeListener dayFixer = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fitDays();
            }
        };
        if (wheels[0] != null) {
            wheels[0].setOnValueChangedListener(dayFixer);
        }
        if (wheels[1] != null) {
            wheels[1].setOnValueChangedListener(dayFixer);
        }
        applyCommon(builder.titleText, builder.titleColor, builder.titleSize, builder.titleBgColor,
                builder.submitText, builder.cancelText, builder.submitColor, builder.cancelColor,
                builder.subCalSize, builder.bgColor, builder.cancelable);
        setDate(builder.date != null ? builder.date : Calendar.getInstance());
    }

    /** The day wheel follows the picked year and month (28 to 31 days). */
    private void fitDays() {
        if (wheels[2] == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, wheels[0] != null ? wheels[0].getValue() : startYear);
        calendar.set(Calendar.MONTH, wheels[1] != null ? wheels[1].getValue() - 1 : 0);
        wheels[2].setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Puts the wheels on the given date.
     */
    public void setDate(Calendar date) {
        if (date == null) {
            return;
        }
        int[] values = {date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.HOUR_OF_DAY),
                date.get(Calendar.MINUTE), date.get(Calendar.SECOND)};
        values[0] = Math.max(startYear, Math.min(endYear, values[0]));
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null) {
                if (i == 2) {
                    fitDays();
                }
                wheels[i].setValue(values[i]);
            }
        }
    }

    /** The date the wheels show; fields without a wheel are the first of their range. */
    public Date getPickedDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(wheels[0] != null ? wheels[0].getValue() : Calendar.getInstance().get(Calendar.YEAR),
                wheels[1] != null ? wheels[1].getValue() - 1 : 0,
                wheels[2] != null ? wheels[2].getValue() : 1,
                wheels[3] != null ? wheels[3].getValue() : 0,
                wheels[4] != null ? wheels[4].getValue() : 0,
                wheels[5] != null ? wheels[5].getValue() : 0);
        if (startDate != null && calendar.before(startDate)) {
            calendar.setTimeInMillis(startDate.getTimeInMillis());
        }
        if (endDate != null && calendar.after(endDate)) {
            calendar.setTimeInMillis(endDate.getTimeInMillis());
        }
        return calendar.getTime();
    }

    @Override
    protected void returnData(View clickedView) {
        if (timeSelectListener != null) {
            timeSelectListener.onTimeSelect(getPickedDate(), clickedView);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private boolean[] type = new boolean[]{true, true, true, true, true, true};
        private String[] labels = new String[]{"年", "月", "日", "时", "分", "秒"};
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private int startYear;
        private int endYear;
        private boolean cyclic;
        private boolean cancelable = true;
        private String titleText;
        /**
         * The submit and cancel texts, the title bar and wheel background colours and the labels
         * have no setter in this stub, unlike the library's Builder, so they always keep their
         * defaults.
         */
        private String submitText;
        private String cancelText;
        private int titleColor;
        private int titleBgColor;
        private int submitColor;
        private int cancelColor;
        private int bgColor;
        private int titleSize;
        private int subCalSize;
        private int contentSize;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
        }

        /** year, month, day, hours, minutes, seconds: which wheels are shown. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setRange(int startYear, int endYear) {
            this.startYear = startYear;
            this.endYear = endYear;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setTitleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder setSubCalSize(int subCalSize) {
            this.subCalSize = subCalSize;
            return this;
        }

        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
