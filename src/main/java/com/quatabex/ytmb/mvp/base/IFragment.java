/*
 * The same presenter and page contract as IActivity, for fragments.
 */
package com.quatabex.ytmb.mvp.base;

public interface IFragment<P extends IPresenter> {

    P obtainPresenter();

    P getPresenter();

    int getPageLayout();

    void viewCreated();
}
