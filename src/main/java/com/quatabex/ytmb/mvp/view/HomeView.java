package com.quatabex.ytmb.mvp.view;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.quatabex.ytmb.mvp.base.IView;
import com.quatabex.ytmb.widget.positionFunctionView.PositionFunctionView;

/**
 * The home tab as HomePresenter drives it.
 */
public interface HomeView extends IView {

    PositionFunctionView getFunctionRoleView();

    /**
     * Shows the common-function page with the given index.
     */
    void setData(int faceIndex);

    TextView getNotiTextView();

    LinearLayout getNotiLayout();
}
