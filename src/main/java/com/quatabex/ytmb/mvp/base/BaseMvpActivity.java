/*
 * Base activity for MVP screens that forwards the IView display calls to BaseActivity's dialog,
 * loading and toast helpers and owns one presenter. onCreate sets the layout from getPageLayout,
 * obtains the presenter through getPresenter, then calls viewCreated, so the presenter already
 * exists when viewCreated runs. onDestroy tells the presenter to release itself and drops it.
 */
package com.quatabex.ytmb.mvp.base;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quatabex.ytmb.base.BaseActivity;
import com.quatabex.ytmb.util.ActivityStack;

public abstract class BaseMvpActivity<P extends IPresenter> extends BaseActivity
        implements IActivity<P>, IView {

    private P mPresenter;

    @Override
    public P getPresenter() {
        // Lazily created: obtainPresenter runs whenever the field is null, so it would be called
        // again after onDestroy clears it.
        if (mPresenter == null) {
            mPresenter = obtainPresenter();
        }
        return mPresenter;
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception here, including the null-presenter one, is printed and rethrown, so
        // viewCreated does not run.
        try {
            int layout = getPageLayout();
            // Returning 0 from getPageLayout leaves the content view unset here.
            if (layout != 0) {
                setContentView(layout);
            }
            mPresenter = getPresenter();
            // obtainPresenter must return non-null; a null here becomes an IllegalStateException
            // that the catch below wraps in a RuntimeException.
            if (mPresenter == null) {
                throw new IllegalStateException("Please call mPresenter in BaseMVPActivity(createPresenter) to create!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        viewCreated();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void showAlert(String content, MaterialDialog.SingleButtonCallback listener) {
        showAlertDialog(content, listener);
    }

    @Override
    public void killMyself() {
        // Finishing goes through the ActivityStack singleton, passing this activity.
        ActivityStack.getInstance().finishActivity(BaseMvpActivity.this);
    }


    @Override

    public FragmentActivity getCtx() {
        return BaseMvpActivity.this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter's onDestroy destroys its model and clears its view reference; the field is
        // then nulled so the activity no longer holds the presenter.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        this.mPresenter = null;
    }
}
