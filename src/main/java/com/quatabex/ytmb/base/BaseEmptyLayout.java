/*
 * Full-size overlay that shows one of three states over a page: a loading view, an error panel or
 * an empty-data panel. The error and empty panels live in ViewStubs that inflate when first made
 * visible. Each setter therefore makes its stub visible before looking up child views, which are
 * cached in fields after the first lookup. showEmptyState and showErrorState combine these steps
 * and record reloadOnClick, which onClick reads to switch to the loading view before calling the
 * stored listener. Most methods return this so calls can be chained.
 */
package com.quatabex.ytmb.base;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.util.LogUtils;

public class BaseEmptyLayout extends FrameLayout implements View.OnClickListener {
    /**
     * When true, a button click switches the overlay to the loading view before the listener runs.
     * It starts as true, and showEmptyWithButton keeps whatever value the last showEmptyState or
     * showErrorState call left.
     */
    private boolean reloadOnClick = true;

    private View loadingView;
    private ViewStub errorStub;
    private ViewStub nullStub;
    private TextView errorText;
    private TextView errorButton;
    private ImageView errorImage;

    private TextView nullText;
    private ImageView nullImage;

    private OnEmptyClickListener errorListener;
    private OnEmptyClickListener nullListener;
    private TextView nullButton;

    public BaseEmptyLayout showEmpty(int count) {
        showEmptyWithButton(count, R.mipmap.ic_empty_error, getResources().getString(R.string.empty_null), null, null);
        return this;
    }

    public BaseEmptyLayout showEmptyWithIcon(int count, int resId, String message) {
        showEmptyWithButton(count, resId, message, null, null);
        return this;
    }

    public BaseEmptyLayout showEmptyWithButton(int count, int resId, String message, String buttonText, final OnEmptyClickListener listener) {
        showEmptyState(reloadOnClick, count, resId, message, buttonText, listener);
        return this;
    }

    /**
     * A positive count, for example 5, hides the whole overlay, while a count of 0 or below resets
     * it to the empty panel. The button appears only when buttonText is non-empty and a listener
     * is given. Otherwise a button found earlier is hidden, and one never looked up keeps whatever
     * the layout defines.
     */
    public BaseEmptyLayout showEmptyState(boolean reload, int count, int resId, String message, String buttonText, OnEmptyClickListener listener) {
        reloadOnClick = reload;
        if (count > 0) {
            hideLayout();
        } else {
            reset();
            showNullIcon(resId);
            setNullText(message);
            nullListener = listener;
            if (!TextUtils.isEmpty(buttonText) && listener != null) {
                nullButton = findViewById(R.id.btn_empty_null);
                nullButton.setVisibility(View.VISIBLE);
                nullButton.setText(buttonText);
                nullButton.setOnClickListener(this);
            } else if (nullButton != null) {
                nullButton.setVisibility(View.GONE);
            }
        }
        return this;
    }

    public BaseEmptyLayout hideNullStub() {
        nullStub.setVisibility(View.GONE);
        return this;
    }

    public BaseEmptyLayout hideErrorStub() {
        errorStub.setVisibility(View.GONE);
        return this;
    }

    public BaseEmptyLayout hideLayout() {
        setVisibility(View.GONE);
        return this;
    }

    public BaseEmptyLayout hideLoading() {
        loadingView.setVisibility(View.GONE);
        return this;
    }

    /**
     * In the layout editor the lookups are skipped and these fields stay null. The white
     * background covers whatever lies under the overlay.
     */
    public void initView(Context context) {
        View.inflate(context, R.layout.layout_empty, this);
        if (!isInEditMode()) {
            loadingView = findViewById(R.id.ll_empty_loading);
            errorStub = findViewById(R.id.vs_empty_error);
            nullStub = findViewById(R.id.vs_empty_null);
        }
        setBackgroundColor(Color.WHITE);
    }

    public BaseEmptyLayout showNullIcon(int resId) {
        nullStub.setVisibility(View.VISIBLE);
        if (null == nullImage)
            nullImage = (ImageView) findViewById(R.id.iv_empty_null);

        // A resId of 0 hides the image instead of loading a resource.
        if (resId == 0) {
            nullImage.setVisibility(View.GONE);
        } else {
            nullImage.setVisibility(View.VISIBLE);
            nullImage.setImageResource(resId);
        }
        return this;
    }

    /**
     * The cast assumes the image sits in a LinearLayout; any other parent type throws inside the
     * try and leaves the margin unchanged. Before the empty stub is inflated the lookup returns
     * null and nothing happens.
     */
    public BaseEmptyLayout setNullImageTopMargin(int top) {
        if (null == nullImage)
            nullImage = (ImageView) findViewById(R.id.iv_empty_null);
        try {
            if (nullImage != null && nullImage.getLayoutParams() != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) nullImage.getLayoutParams();
                layoutParams.setMargins(0, top, 0, 0);
                nullImage.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 设置图片下方的提示文字
     *
     * @return this
     */
    public BaseEmptyLayout setNullText(String message) {
        nullStub.setVisibility(VISIBLE);
        if (null == nullText)
            nullText = findViewById(R.id.tv_empty_null);

        nullText.setText(message);
        return this;
    }

    /**
     * 设置错误按钮的文字
     *
     * @return this
     */
    public BaseEmptyLayout setErrorButtonText(String message) {
        errorStub.setVisibility(VISIBLE);
        if (null == errorButton)
            errorButton = findViewById(R.id.btn_empty_error);

        errorButton.setText(message);
        return this;
    }

    /**
     * 设置错误的图片
     *
     * @return this
     */
    public BaseEmptyLayout setErrorImage(int imageRes) {
        errorStub.setVisibility(VISIBLE);
        if (errorImage == null)
            errorImage = findViewById(R.id.iv_empty_error);
        errorImage.setImageResource(imageRes);
        return this;
    }

    /**
     * 设置错误的文字
     *
     * @return this
     */
    public BaseEmptyLayout setErrorText(String error) {
        errorStub.setVisibility(VISIBLE);
        if (null == errorText)
            errorText = findViewById(R.id.tv_empty_error);

        errorText.setText(error);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_empty_error:
                if (errorListener != null) {
                    // Switching to loading hides both panels first, so a retry shows progress
                    // while the listener reloads.
                    if (reloadOnClick)
                        showLoading();
                    errorListener.onClick(v);
                }
                break;
            case R.id.btn_empty_null:
                if (nullListener != null) {
                    if (reloadOnClick)
                        showLoading();
                    nullListener.onClick(v);
                }
                break;
        }

    }

    public BaseEmptyLayout setTopMargin(int top) {
        return setMargins(0, top, 0, 0);
    }

    /**
     * 设置BaseEmptyLayout的外间距
     *
     * @param margin 外间距
     * @return this
     */
    public BaseEmptyLayout setMargin(int margin) {
        return setMargins(margin, margin, margin, margin);
    }

    /**
     * 设置BaseEmptyLayout左上右下外间距
     *
     * @param left   左间距
     * @param top    上间距
     * @param right  右间距
     * @param bottom 下间距
     * @return this
     */
    public BaseEmptyLayout setMargins(int left, int top, int right, int bottom) {
        // This works only when the parent gave this view margin-capable layout params. Null or
        // other params throw, the stack trace is printed and the margins stay as they were.
        try {
            ((ViewGroup.MarginLayoutParams) getLayoutParams()).setMargins(left, top, right, bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * 重置布局，显示空数据视图
     */
    public BaseEmptyLayout reset() {
        // Loading and error are hidden, the overlay itself is made visible, and then the empty
        // stub is shown, which inflates it on first use.
        hideLoading();
        hideErrorStub();
        show();
        nullStub.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 加载错误
     *
     * @param listener 重新加载事件
     */
    public BaseEmptyLayout showError(OnEmptyClickListener listener) {
        // This leaves reloadOnClick and the empty stub untouched and sets no text or image;
        // showErrorState adds those. Failures are logged rather than thrown.
        try {
            hideLoading();
            errorStub.setVisibility(View.VISIBLE);

            if (null == errorButton)
                errorButton = findViewById(R.id.btn_empty_error);

            errorListener = listener;
            errorButton.setOnClickListener(this);
        } catch (Exception e) {
            LogUtils.logString(e.getMessage());
        }
        return this;
    }

    public BaseEmptyLayout showErrorMessage(String errorMsg, OnEmptyClickListener listener) {
        // Uses the default error icon and button text, and always turns on the switch to loading
        // on retry.
        return showErrorState(true, R.mipmap.ic_empty_error, errorMsg, getResources().getString(R.string.empty_error_btn), listener);
    }

    public BaseEmptyLayout showErrorState(boolean reload, int iconRes, String errorMsg, String buttonMsg, OnEmptyClickListener listener) {
        reloadOnClick = reload;
        if (errorStub != null) {
            errorStub.setVisibility(VISIBLE);
        }
        hideLoading();
        // Hiding the empty stub leaves the error panel as the only visible state inside the
        // overlay.
        hideNullStub();
        show();
        setErrorButtonText(buttonMsg);
        showError(listener);
        setErrorImage(iconRes);
        setErrorText(errorMsg);
        return this;
    }

    /**
     * 显示布局
     *
     * @return this
     */
    public BaseEmptyLayout show() {
        setVisibility(VISIBLE);
        return this;
    }

    /**
     * 加载中
     */
    public BaseEmptyLayout showLoading() {
        // Setting GONE on a stub that was never inflated does not inflate it, so unused panels
        // stay uninflated.
        hideNullStub();
        hideErrorStub();
        show();
        loadingView.setVisibility(VISIBLE);
        return this;
    }

    public BaseEmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseEmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public BaseEmptyLayout(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Consuming every touch keeps clicks from reaching views underneath the overlay while it is
     * shown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * 提供接口设置点击事件
     */
    public interface OnEmptyClickListener {
        void onClick(View v);
    }
}
