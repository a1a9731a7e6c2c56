/*
 * Contract the MVP activity base uses to build its presenter and page.
 */
package com.quatabex.ytmb.mvp.base;

public interface IActivity<P extends IPresenter> {

    P obtainPresenter();

    P getPresenter();

    int getPageLayout();

    void viewCreated();
}
