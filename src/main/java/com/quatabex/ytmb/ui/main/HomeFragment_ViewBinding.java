/*
 * Connects HomeFragment's annotated fields to views found by id in the fragment's root view, and
 * routes clicks on the two arrow views to onViewClicked through a debouncing listener. Every
 * lookup is required, so a layout missing one of these ids fails as soon as the binding is built.
 * unbind clears all fields and listeners and may run only once; afterwards the fragment's view
 * fields are null, which its null checks rely on.
 */
package com.quatabex.ytmb.ui.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.widget.RecyclerListView;
import com.quatabex.ytmb.widget.RefreshLayouts;
import com.quatabex.ytmb.widget.YTIcoTextView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the binding as already cleared.
   */
  private HomeFragment target;

  /**
   * The arrow views are kept so that unbind can remove their click listeners.
   */
  private View arrowLeftView;

  private View arrowRightView;

  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.mNotiLayout = Utils.findRequiredViewAsType(source, R.id.ll_noti, "field 'mNotiLayout'", LinearLayout.class);
    target.mNotiTextView = Utils.findRequiredViewAsType(source, R.id.tv_noti, "field 'mNotiTextView'", TextView.class);
    target.mCommonFunctionRv = Utils.findRequiredViewAsType(source, R.id.rv_common_function, "field 'mCommonFunctionRv'", RecyclerListView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ico_arrow_left, "field 'mCommonFunctionArrowLeft' and method 'onViewClicked'");
    target.mCommonFunctionArrowLeft = Utils.castView(view, R.id.ico_arrow_left, "field 'mCommonFunctionArrowLeft'", YTIcoTextView.class);
    arrowLeftView = view;
    // The debouncing listener ignores clicks that come in quick succession, so a fast double tap
    // pages the grid only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ico_arrow_right, "field 'mCommonFunctionArrowRight' and method 'onViewClicked'");
    target.mCommonFunctionArrowRight = Utils.castView(view, R.id.ico_arrow_right, "field 'mCommonFunctionArrowRight'", YTIcoTextView.class);
    arrowRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mCommonFunctionPanel = Utils.findRequiredViewAsType(source, R.id.rl_common_function, "field 'mCommonFunctionPanel'", RelativeLayout.class);
    target.mLlHomeUpcoming = Utils.findRequiredViewAsType(source, R.id.ll_home_upcoming, "field 'mLlHomeUpcoming'", LinearLayout.class);
    target.mRefreshLayouts = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayouts'", RefreshLayouts.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second call fails with an exception instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotiLayout = null;
    target.mNotiTextView = null;
    target.mCommonFunctionRv = null;
    target.mCommonFunctionArrowLeft = null;
    target.mCommonFunctionArrowRight = null;
    target.mCommonFunctionPanel = null;
    target.mLlHomeUpcoming = null;
    target.mRefreshLayouts = null;

    // Dropping the listeners stops the arrow views from calling back into the fragment once its
    // bindings are gone.
    arrowLeftView.setOnClickListener(null);
    arrowLeftView = null;
    arrowRightView.setOnClickListener(null);
    arrowRightView = null;
  }
}
