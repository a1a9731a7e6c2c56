/*
 * Adds a tappable clear icon to an edit box. init picks the icon and attaches focus and text
 * listeners that show or hide it, onTouchEvent empties the text when a release lands on the icon,
 * and setClearIconVisible swaps only the right drawable. The hasFocus flag, written by the focus
 * listener, decides whether a text change may show the icon.
 */
package com.quatabex.ytmb.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.quatabex.ytmb.R;

/**
 * An edit box with a clear icon at its right end. The icon shows while the box has focus and
 * text; tapping it empties the box.
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable mClearDrawable;
    private boolean hasFocus;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Uses the end drawable set in the layout if there is one, else the default icon; bounds
        // are set here because setCompoundDrawables draws with the drawable's own bounds.
        mClearDrawable = getCompoundDrawablesRelative()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.ic_input_clear);
        }
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener((v, focus) -> {
            hasFocus = focus;
            setClearIconVisible(focus && length() > 0);
        });
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (hasFocus) {
                    setClearIconVisible(s.length() > 0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area is the strip between the text area's right edge and the right padding,
            // where the right drawable sits; the event still goes on to super afterwards.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchable) {
                setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }
}
