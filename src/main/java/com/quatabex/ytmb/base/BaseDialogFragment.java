/*
 * Base dialog fragment that inflates its content layout once and reuses it, and sizes the dialog
 * window to 90% of the screen width with a transparent background when it starts. onCreateView
 * runs parseArguments and prepareView on every call. It inflates the layout, and calls
 * onContentInflated and onContentReady, only while contentView is null. onStart stores the dialog
 * in the shared dialog field, which setDialogWidth reads, and then calls onDialogStart. dismiss
 * and dismissAllowingStateLoss share the same guard built on isShowing.
 */
package com.quatabex.ytmb.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.quatabex.ytmb.util.ScreenUtils;

public abstract class BaseDialogFragment extends AppCompatDialogFragment implements
        View.OnClickListener {

    /**
     * Assigned in onStart from getDialog() and null before the first onStart, so setDialogWidth
     * can be called only after that.
     */
    protected Dialog dialog;
    protected View contentView;
    /**
     * Set in onAttach and never cleared, so getContext keeps returning it after detach instead of
     * falling back to the framework value.
     */
    protected Context hostContext;

    protected abstract int getLayoutId();

    protected void parseArguments(Bundle arguments) {

    }

    @Override
    public void dismiss() {
        // Skips the call when the dialog exists but is not showing, or when nothing is pending.
        if (isShowing() || (getDialog() == null && getFragmentManager() != null)) {
            super.dismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        if (isShowing() || (getDialog() == null && getFragmentManager() != null)) {
            super.dismissAllowingStateLoss();
        }
    }

    /**
     * The width is in pixels and is truncated to int, while the height wraps the content. The
     * transparent background lets the content layout's own background show instead of the default
     * dialog frame.
     */
    public void setDialogWidth(double width) {
        if (dialog.getWindow() != null && getActivity() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            dialog.getWindow().setLayout((int) width,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public Context getContext() {
        if (hostContext != null) {
            return hostContext;
        }
        return super.getContext();
    }

    public boolean isShowing() {
        return getDialog() != null && getDialog().isShowing();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.hostContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            parseArguments(getArguments());
        }

        prepareView();

        // A retained contentView is first detached from its old parent, because a view may have
        // only one parent. The inflate hooks therefore run only for the first inflation.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false);
            onContentInflated(contentView, savedInstanceState);
            onContentReady(contentView, savedInstanceState);
        } else if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        return contentView;
    }

    protected void prepareView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                if (getActivity() != null) {
                    // Example: a screen width of 1080 px gives 972.0, so the window becomes 972 px
                    // wide.
                    double width = ScreenUtils.getScreenWidth() * 0.90;
                    setDialogWidth(width);
                    onDialogStart(dialog, window);
                }
            }
        }
    }

    protected void onDialogStart(Dialog dialog, Window window) {
    }

    public void onContentInflated(View view, Bundle savedInstanceState) {
    }


    public void onContentReady(View view, Bundle savedInstanceState) {
    }


    @Override
    public void onClick(View v) {
    }
}
