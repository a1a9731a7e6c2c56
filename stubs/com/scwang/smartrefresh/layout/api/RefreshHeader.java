// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh): a view shown above the content.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
