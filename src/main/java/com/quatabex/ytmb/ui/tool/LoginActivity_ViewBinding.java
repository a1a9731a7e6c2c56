/*
 * Wires LoginActivity's bound fields and click handler to views from the layout. The constructor
 * looks up each required view by id, casts it to the field type and assigns it, failing at once if
 * an id is missing or the type differs. The login button and the login-tips text get debouncing
 * listeners that forward to onViewClicked. unbind reverses this by nulling every field and
 * detaching both listeners; it works once, since a second call finds target null and throws.
 */
package com.quatabex.ytmb.ui.tool;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.widget.ButtonCustom;
import com.quatabex.ytmb.widget.SpinnerEditText;

public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    /**
     * Both click sources are kept so unbind can detach their listeners.
     */
    private View loginButtonView;
    private View loginTipsView;

    public LoginActivity_ViewBinding(final LoginActivity target, View source) {
        this.target = target;

        target.mYtCaEt = Utils.findRequiredViewAsType(source, R.id.et_ytca, "field 'mYtCaEt'", SpinnerEditText.class);
        target.mUserAccountEt = Utils.findRequiredViewAsType(source, R.id.et_user_account, "field 'mUserAccountEt'", SpinnerEditText.class);
        target.mAccountPwdEt = Utils.findRequiredViewAsType(source, R.id.et_account_pwd, "field 'mAccountPwdEt'", SpinnerEditText.class);
        target.mRememberPwdCb = Utils.findRequiredViewAsType(source, R.id.cb_remember_pwd, "field 'mRememberPwdCb'", AppCompatCheckBox.class);
        target.mPrivacyAgreementCb = Utils.findRequiredViewAsType(source, R.id.cb_privacy_agreement, "field 'mPrivacyAgreementCb'", AppCompatCheckBox.class);
        target.mRlLoginAction = Utils.findRequiredViewAsType(source, R.id.rl_login_action, "field 'mRlLoginAction'", RelativeLayout.class);
        target.mLoginBtnBg = Utils.findRequiredViewAsType(source, R.id.btn_login_bg, "field 'mLoginBtnBg'", ImageView.class);

        // btn_login is both a field and a click source, so it is fetched once as a View, cast for
        // the field and kept for unbinding.
        View view = Utils.findRequiredView(source, R.id.btn_login, "field 'mLoginBtn' and method 'onViewClicked'");
        target.mLoginBtn = Utils.castView(view, R.id.btn_login, "field 'mLoginBtn'", AppCompatImageButton.class);
        loginButtonView = view;
        // DebouncingOnClickListener filters rapid repeated taps before forwarding to
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.mAppVersion = Utils.findRequiredViewAsType(source, R.id.tv_app_version, "field 'mAppVersion'", TextView.class);
        target.mAppBeta = Utils.findRequiredViewAsType(source, R.id.tv_app_beta, "field 'mAppBeta'", ButtonCustom.class);
        target.mBottomTips = Utils.findRequiredViewAsType(source, R.id.tv_bottom_tips, "field 'mBottomTips'", TextView.class);

        // tv_login_tips has no field, only the click handler, so the view is kept just for
        // unbinding.
        view = Utils.findRequiredView(source, R.id.tv_login_tips, "method 'onViewClicked'");
        loginTipsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        LoginActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // target is cleared first, so any later call takes the exception branch.
            this.target = null;
            target.mYtCaEt = null;
            target.mUserAccountEt = null;
            target.mAccountPwdEt = null;
            target.mRememberPwdCb = null;
            target.mPrivacyAgreementCb = null;
            target.mRlLoginAction = null;
            target.mLoginBtnBg = null;
            target.mLoginBtn = null;
            target.mAppVersion = null;
            target.mAppBeta = null;
            target.mBottomTips = null;
            this.loginButtonView.setOnClickListener(null);
            this.loginButtonView = null;
            this.loginTipsView.setOnClickListener(null);
            this.loginTipsView = null;
        }
    }
}
