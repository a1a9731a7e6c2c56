/*
 * Stand-in for PickerView (com.bigkoo.pickerview): the options picker. One wheel per option
 * level showing the items' texts (IPickerViewData.getPickerViewText, else toString); confirm hands
 * the picked positions to the OnOptionsSelectListener.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;
import com.bigkoo.pickerview.view.BasePickerView;

import java.util.List;

/**
 * Shows one NumberPicker wheel for a single list of items, where the library links up to three
 * levels through its setPicker overloads; the Builder sets only the title, its size and cyclic
 * wheels, so applyCommon keeps the dialog's defaults.
 */
public class OptionsPickerView<T> extends BasePickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final OnOptionsSelectListener optionsSelectListener;
    private final boolean cyclic;
    private final NumberPicker wheel1;
    private List<T> options1Items;

    private OptionsPickerView(Builder builder) {
        super(builder.context);
        this.optionsSelectListener = builder.optionsSelectListener;
        this.cyclic = builder.cyclic1;
        this.wheel1 = addWheel(builder.contentTextSize);
        applyCommon(builder.titleText, builder.titleColor, builder.titleSize, builder.titleBgColor,
                builder.submitText, builder.cancelText, builder.submitColor, builder.cancelColor,
                builder.subCalSize, builder.bgColor, builder.cancelable);
    }

    /**
     * Sets the items of the single option level.
     */
    public void setPicker(List<T> optionsItems) {
        this.options1Items = optionsItems;
        int count = optionsItems == null ? 0 : optionsItems.size();
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            T item = optionsItems.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                    : String.valueOf(item);
        }
        wheel1.setDisplayedValues(null);
        wheel1.setMinValue(0);
        wheel1.setMaxValue(texts.length - 1);
        wheel1.setDisplayedValues(texts);
        wheel1.setWrapSelectorWheel(cyclic);
    }

    public void setSelectOptions(int option1) {
        if (option1 >= wheel1.getMinValue() && option1 <= wheel1.getMaxValue()) {
            wheel1.setValue(option1);
        }
    }

    @Override
    protected void returnData(View clickedView) {
        if (optionsSelectListener != null && options1Items != null && !options1Items.isEmpty()) {
            // The second and third positions are always 0 here, since no second or third wheel
            // exists.
            optionsSelectListener.onOptionsSelect(wheel1.getValue(), 0, 0, clickedView);
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener optionsSelectListener;
        private boolean cyclic1;
        private boolean cancelable = true;
        private String titleText;
        private String submitText;
        private String cancelText;
        private int titleColor;
        private int titleBgColor;
        private int submitColor;
        private int cancelColor;
        private int bgColor;
        private int titleSize;
        private int subCalSize;
        private int contentTextSize;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        /** Only the first level exists here (setPicker takes one list), so only cyclic1 counts. */
        public Builder setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
            this.cyclic1 = cyclic1;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public <T> OptionsPickerView<T> build() {
            return new OptionsPickerView<T>(this);
        }
    }
}
