package com.quatabex.ytmb.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A menu of text rows shown at the bottom of the screen. A tap on a row runs its listener (if any)
 * and closes the menu. Rows can be added while the menu shows: addItem, then setRootItem to build
 * the rows and setRootView to put them on screen.
 */
public class BottomMenuDialog extends DialogFragment {

    private final List<MenuItem> mItems = new ArrayList<>();
    private final List<View> mItemViews = new ArrayList<>();
    private LinearLayout mRootLayout;

    private static class MenuItem {
        final String name;
        final View.OnClickListener listener;

        MenuItem(String name, View.OnClickListener listener) {
            this.name = name;
            this.listener = listener;
        }
    }

    public static class BottomMenuBuilder {
        private final List<MenuItem> items = new ArrayList<>();

        public BottomMenuBuilder addItem(String name, View.OnClickListener listener) {
            items.add(new MenuItem(name, listener));
            return this;
        }

        public BottomMenuDialog build() {
            BottomMenuDialog dialog = new BottomMenuDialog();
            dialog.mItems.addAll(items);
            return dialog;
        }
    }

    /**
     * Adds a row. A last row without a listener (such as "取消") only closes the menu, so it stays
     * last and the new row goes above it.
     */
    public BottomMenuDialog addItem(String name, View.OnClickListener listener) {
        int index = mItems.size();
        if (index > 0 && mItems.get(index - 1).listener == null) {
            index--;
        }
        mItems.add(index, new MenuItem(name, listener));
        return this;
    }

    /** Builds the row views of the current items. */
    public BottomMenuDialog setRootItem() {
        mItemViews.clear();
        if (getContext() == null) {
            return this;
        }
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < mItems.size(); i++) {
            final MenuItem item = mItems.get(i);
            if (i > 0) {
                View line = new View(getContext());
                line.setBackgroundColor(Color.parseColor("#E5E5E5"));
                line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) (0.5f * density))));
                mItemViews.add(line);
            }
            TextView row = new TextView(getContext());
            row.setText(item.name);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setTextColor(Color.parseColor("#333333"));
            row.setBackgroundColor(Color.WHITE);
            row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (50 * density)));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.listener != null) {
                        item.listener.onClick(v);
                    }
                    dismissAllowingStateLoss();
                }
            });
            mItemViews.add(row);
        }
        return this;
    }

    /** Puts the rows built by setRootItem into the menu, when it is showing. */
    public void setRootView() {
        if (mRootLayout == null) {
            return;
        }
        mRootLayout.removeAllViews();
        for (View view : mItemViews) {
            mRootLayout.addView(view);
        }
    }

    public void show(FragmentManager manager) {
        show(manager, "BottomMenuDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        mRootLayout = new LinearLayout(getContext());
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        mRootLayout.setBackgroundColor(Color.WHITE);
        setRootItem().setRootView();
        return mRootLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mRootLayout = null;
    }
}
