package com.quatabex.ytmb.widget;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that always reports focus, so a marquee ellipsize keeps scrolling without the view
 * holding real focus.
 */
public class AlwaysMarqueeTextView extends AppCompatTextView {

    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
