/*
 * Shows a small spinner while a row is loading or a tappable message when it failed, or hides
 * itself. showLoading and showError each make the view visible and switch between spinner and
 * text, and hide sets it GONE. After a tap on the error, the caller's listener runs first and then
 * the view switches to loading. That switch removes the click handler, so further taps do nothing
 * until showError is called again.
 */
package com.quatabex.ytmb.widget.positionFunctionView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.util.DimenUtils;

public class PositionFunctionLoadView extends LinearLayout {

    private ProgressBar mContentLoadingProgressBar;

    private TextView mTextView;

    public PositionFunctionLoadView(Context context) {
        this(context, null);
    }

    public PositionFunctionLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PositionFunctionLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        mContentLoadingProgressBar = new ProgressBar(getContext(), null,
                android.R.attr.progressBarStyleSmall);

        Drawable drawable = mContentLoadingProgressBar.getIndeterminateDrawable();
        // Tints the spinner's drawable with the bluePrimary colour using MULTIPLY.
        drawable.setColorFilter(getResources().getColor(R.color.bluePrimary), PorterDuff.Mode.MULTIPLY);

        mTextView = new TextView(getContext());
        mTextView.setGravity(Gravity.CENTER);
        // The spinner is fixed at 20dp square, and the text below it spans the full width and
        // wraps its height.
        addView(mContentLoadingProgressBar, new LayoutParams(DimenUtils.dp2px(20), DimenUtils.dp2px(20)));
        addView(mTextView, new LayoutParams(-1, -2));
    }

    public void showError(String text, final OnClickListener clickListener) {
        setVisibility(View.VISIBLE);
        mContentLoadingProgressBar.setVisibility(View.GONE);
        mTextView.setVisibility(View.VISIBLE);
        mTextView.setText(text);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the tap then only switches the view to loading.
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                showLoading();
            }
        });
    }

    public void showLoading() {
        setOnClickListener(null);
        setVisibility(View.VISIBLE);
        mContentLoadingProgressBar.setVisibility(View.VISIBLE);
        mTextView.setVisibility(View.GONE);
    }
}
