/*
 * Fragment counterpart of BaseMvpActivity: it forwards IView display and page-loading calls to
 * BaseFragment helpers and holds a lazily created presenter. The presenter must exist once the
 * host activity is created, and it is destroyed and dropped in onDestroy.
 */
package com.quatabex.ytmb.mvp.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quatabex.ytmb.base.BaseFragment;

public abstract class BaseMvpFragment<P extends IPresenter> extends BaseFragment
        implements IFragment<P>, IView {

    protected P mPresenter;

    @Override
    public FragmentActivity getCtx() {
        // Returns null while the fragment is not attached to an activity.
        return getActivity();
    }

    @Override
    public void showAlert(String content) {
        showAlertDialog(content);
    }

    @Override
    public void showLoad(String message) {
        showLoading(message);
    }

    @Override
    public void hideLoad() {
        hideLoading();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showMessageError(String message) {
        showErrorToast(message);
    }

    @Override
    public void showMessageSuccess(String message) {
        showSuccessToast(message);
    }

    @Override
    public void showAlert(String content, MaterialDialog.SingleButtonCallback listener) {
        showAlertDialog(content, listener);
    }


    @Override
    public void killMyself() {


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike the activity, a null presenter here throws IllegalStateException directly,
        // without printing or wrapping it.
        mPresenter = getPresenter();
        if (mPresenter == null) {
            throw new IllegalStateException("Please call mPresenter in BaseMVPActivity(createPresenter) to create!");
        }
    }

    @Override
    public void loadPageComplete() {
        loadingComplete();
    }

    @Override
    public void loadPageStar() {
        loadingStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the presenter's model and view reference before the field is dropped.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        this.mPresenter = null;
    }

    @Override
    public P getPresenter() {
        // obtainPresenter runs whenever the field is null, including after onDestroy has cleared
        // it; mPresenter is protected, so subclasses can also read it directly.
        if (mPresenter == null) {
            mPresenter = obtainPresenter();
        }
        return mPresenter;
    }


}
