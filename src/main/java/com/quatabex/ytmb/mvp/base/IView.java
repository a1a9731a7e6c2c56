/*
 * View contract for MVP screens: a LifecycleOwner whose UI callbacks all default to no-ops, so an
 * implementer overrides only the ones it supports. It must also supply its FragmentActivity
 * through getCtx.
 */
package com.quatabex.ytmb.mvp.base;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.afollestad.materialdialogs.MaterialDialog;

public interface IView extends LifecycleOwner {

    /**
     * Redeclared from LifecycleOwner; BasePresenter subscribes itself and its model to this
     * lifecycle.
     */
    @Override
    Lifecycle getLifecycle();

    default void showAlert(String content) {
    }


    default void showAlert(String content, MaterialDialog.SingleButtonCallback listener) {
    }

    default void showLoad(String message) {
    }

    default void hideLoad() {
    }

    default void killMyself() {
    }

    default void showMessage(String message) {
    }

    default void showMessageError(String message) {
    }

    default void showMessageSuccess(String message) {
    }

    default void loadPageComplete() {
    }

    default void loadPageStar() {
    }

    default void loadError(String error) {
    }

    default void judgeEmpty(int listSize) {

    }

    default void closeError(String msg) {
    }

    default void finishPullRefresh() {
    }

    /**
     * 获取当前Activity
     * @return  Activity
     */
    FragmentActivity getCtx();
}
