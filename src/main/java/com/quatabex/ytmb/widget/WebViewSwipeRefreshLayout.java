/*
 * SwipeRefreshLayout subclass with no added behaviour, offering only the constructor used for XML
 * inflation.
 */
package com.quatabex.ytmb.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class WebViewSwipeRefreshLayout extends SwipeRefreshLayout {

    public WebViewSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
