/*
 * Subclasses BaseFragment but supplies no layout or view setup; both overrides throw
 * AbstractMethodError for any caller unless a subclass replaces them.
 */
package com.quatabex.ytmb.ui.main;

import com.quatabex.ytmb.base.BaseFragment;

/**
 * 未实现布局与视图初始化的占位Fragment，调用时抛出 AbstractMethodError。
 */
public class AbstractUpcomingFragment extends BaseFragment {

    @Override
    protected int getPageLayout() {
        throw new AbstractMethodError();
    }

    @Override
    protected void viewCreated() {
        throw new AbstractMethodError();
    }
}
