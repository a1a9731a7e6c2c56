// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): a view shown below the content.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** Shows or leaves the "no more data" text; returns true when the footer shows it. */
    boolean setNoMoreData(boolean noMoreData);
}
