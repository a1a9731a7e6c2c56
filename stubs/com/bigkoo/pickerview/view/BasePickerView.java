/*
 * Stand-in for PickerView (com.bigkoo.pickerview): the picker dialog shell shared by the time and
 * options pickers. A dialog with a title bar (cancel, title, confirm; ids btnCancel, tvTitle and
 * btnSubmit as the library names them) above a row of wheels (NumberPicker) that the subclass fills.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Builds the title bar and wheel row in code and shows them in a Dialog at the bottom of the
 * window, whereas the library inflates its own layout and by default attaches the picker to the
 * activity's content view; confirm calls returnData and then dismisses, and cancel only dismisses.
 */
public abstract class BasePickerView {

    protected final Context context;
    protected final LinearLayout contentContainer;
    protected final LinearLayout wheelsLayout;
    protected final TextView btnCancel;
    protected final TextView btnSubmit;
    protected final TextView tvTitle;
    private Dialog dialog;
    private boolean cancelable = true;

    protected BasePickerView(Context context) {
        this.context = context;
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);

        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setBackgroundColor(0xFFF5F5F5);
        int pad = dp(12);
        btnCancel = newBarText("取消", idNamed("btnCancel"));
        btnCancel.setTextColor(0xFF057DFF);
        tvTitle = newBarText("", idNamed("tvTitle"));
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setTextColor(Color.BLACK);
        btnSubmit = newBarText("确定", idNamed("btnSubmit"));
        btnSubmit.setTextColor(0xFF057DFF);
        btnCancel.setPadding(pad, pad, pad, pad);
        btnSubmit.setPadding(pad, pad, pad, pad);
        titleBar.addView(btnCancel, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleBar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(btnSubmit, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        wheelsLayout = new LinearLayout(context);
        wheelsLayout.setOrientation(LinearLayout.HORIZONTAL);
        wheelsLayout.setGravity(Gravity.CENTER);
        contentContainer.addView(wheelsLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(v);
                dismiss();
            }
        });
    }

    /**
     * Hands the picked values to the caller's listener; called when confirm is tapped.
     */
    protected abstract void returnData(View clickedView);

    private TextView newBarText(String text, int id) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        return view;
    }

    /** The library's view ids are merged into the app's resources; fall back to a fresh id. */
    private int idNamed(String name) {
        // Where the app has no id of that name, getIdentifier gives 0 and a generated id is used,
        // so a lookup by the library's id finds nothing, while the library's views always carry
        // those ids.
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }

    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    protected NumberPicker addWheel(int contentSize) {
        NumberPicker wheel = new NumberPicker(context);
        // NumberPicker has setTextSize only from API 29, so below that the content size is ignored
        // here, unlike the library, which sizes its wheels on any version.
        if (contentSize > 0 && android.os.Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentSize,
                    context.getResources().getDisplayMetrics()));
        }
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    protected void applyCommon(String title, int titleColor, int titleSize, int titleBgColor,
                               String submitText, String cancelText, int submitColor, int cancelColor,
                               int subCalSize, int bgColor, boolean outSideCancelable) {
        if (title != null) {
            tvTitle.setText(title);
        }
        if (titleColor != 0) {
            tvTitle.setTextColor(titleColor);
        }
        if (titleSize > 0) {
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        }
        if (titleBgColor != 0) {
            ((View) tvTitle.getParent()).setBackgroundColor(titleBgColor);
        }
        if (submitText != null) {
            btnSubmit.setText(submitText);
        }
        if (cancelText != null) {
            btnCancel.setText(cancelText);
        }
        if (submitColor != 0) {
            btnSubmit.setTextColor(submitColor);
        }
        if (cancelColor != 0) {
            btnCancel.setTextColor(cancelColor);
        }
        if (subCalSize > 0) {
            btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_SP, subCalSize);
            btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, subCalSize);
        }
        if (bgColor != 0) {
            wheelsLayout.setBackgroundColor(bgColor);
        }
        this.cancelable = outSideCancelable;
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }

    public void show() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            FrameLayout root = new FrameLayout(context);
            root.addView(contentContainer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(root);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
