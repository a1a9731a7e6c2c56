/*
 * Presenter contract: onStart runs from BasePresenter's constructors, and onDestroy is called by
 * the base views.
 */
package com.quatabex.ytmb.mvp.base;

public interface IPresenter {
    void onDestroy();
    void onStart();
}
