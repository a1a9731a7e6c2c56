/*
 * Gives a text view a rounded, dashed-border background from one GradientDrawable. The constructor
 * sets centring, shape and corner radius, and each colour setter stores its colour and calls
 * applyBackground, which rebuilds fill and stroke and sets the drawable as the background again.
 */
package com.quatabex.ytmb.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * A text button drawn as a rounded box: setBackgroundColor fills it and setDashedColor colours its
 * dashed border.
 */
public class ButtonCustom extends AppCompatTextView {

    private final GradientDrawable mBackground = new GradientDrawable();
    /**
     * Both colours start at 0, fully transparent, so a new button shows no fill or border until a
     * setter runs.
     */
    private int mFillColor = 0;
    private int mBorderColor = 0;

    public ButtonCustom(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ButtonCustom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        mBackground.setShape(GradientDrawable.RECTANGLE);
        mBackground.setCornerRadius(3 * density);
        applyBackground();
    }

    private void applyBackground() {
        float density = getResources().getDisplayMetrics().density;
        mBackground.setColor(mFillColor);
        // Stroke width is one density unit in whole pixels, at least 1, with 3 dp dashes and 2 dp
        // gaps; e.g. at density 2.0 the width is 2 px, dash 6 px, gap 4 px.
        mBackground.setStroke(Math.max(1, (int) density), mBorderColor, 3 * density, 2 * density);
        setBackground(mBackground);
    }

    @Override
    public void setBackgroundColor(int color) {
        mFillColor = color;
        applyBackground();
    }

    /**
     * Sets the border colour. Callers pass either a colour value or a colour resource id
     * (R.color.*); a resource id is looked up.
     */
    public void setDashedColor(int color) {
        mBorderColor = resolveColor(color);
        applyBackground();
    }

    private int resolveColor(int value) {
        // Values whose top byte is 0x7f or 0x01 are tried as resource ids; only a "color" resource
        // is looked up, and anything else, including an id that is not found, is kept as a colour
        // value.
        if ((value >>> 24) == 0x7f || (value >>> 24) == 0x01) {
            try {
                if ("color".equals(getResources().getResourceTypeName(value))) {
                    return ContextCompat.getColor(getContext(), value);
                }
            } catch (Resources.NotFoundException e) {
                return value;
            }
        }
        return value;
    }
}
