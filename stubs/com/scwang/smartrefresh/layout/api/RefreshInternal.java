// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): what a header or footer view tells
// and is told by its refresh layout.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {
    View getView();

    /** Called on every state change of the layout. */
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /** Called when the refresh or load ends; returns how long (ms) the finish text stays. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
