/*
 * Drives the login screen: viewCreated sets up the fields, restores a remembered login from
 * CacheHelper, asks the presenter for cached enterprise codes and gates everything behind privacy
 * consent. The three SpinnerEditText fields feed login(), which validates them and passes ytca,
 * user code and password to LoginPresenter. The presenter answers through the LoginView methods
 * below, which toggle the busy state and fill the history dropdowns. Choosing an enterprise code
 * starts a user query, and the user dropdown's positions index the presenter's cached
 * LoginUserInfo list. Consent is stored in CacheHelper and checked at startup and before every
 * login attempt.
 */
package com.quatabex.ytmb.ui.tool;

import android.graphics.Color;
import android.text.InputType;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.api.UserApi;
import com.quatabex.ytmb.base.BaseApplication;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.db.Entity.LoginEnterPrise;
import com.quatabex.ytmb.db.Entity.LoginUserInfo;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.model.ytmb.LoginMsg;
import com.quatabex.ytmb.mvp.base.BaseMvpActivity;
import com.quatabex.ytmb.mvp.model.LoginModel;
import com.quatabex.ytmb.mvp.presenter.LoginPresenter;
import com.quatabex.ytmb.mvp.view.LoginView;
import com.quatabex.ytmb.util.DateUtils;
import com.quatabex.ytmb.util.DeviceInfoUtils;
import com.quatabex.ytmb.util.KeyboardUtils;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.RotateAnimationUtils;
import com.quatabex.ytmb.util.SpanUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.util.UiUtils;
import com.quatabex.ytmb.widget.ButtonCustom;
import com.quatabex.ytmb.widget.SpinnerEditText;

import java.util.List;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

public class LoginActivity extends BaseMvpActivity<LoginPresenter> implements LoginView {

    /**
     * 企业Code
     */
    @BindView(R.id.et_ytca)
    SpinnerEditText mYtCaEt;
    /**
     * 用户账号
     */
    @BindView(R.id.et_user_account)
    SpinnerEditText mUserAccountEt;
    /**
     * 用户密码
     */
    @BindView(R.id.et_account_pwd)
    SpinnerEditText mAccountPwdEt;

    @BindView(R.id.cb_remember_pwd)
    AppCompatCheckBox mRememberPwdCb;
    @BindView(R.id.cb_privacy_agreement)
    AppCompatCheckBox mPrivacyAgreementCb;
    @BindView(R.id.rl_login_action)
    RelativeLayout mRlLoginAction;
    @BindView(R.id.btn_login_bg)
    ImageView mLoginBtnBg;
    @BindView(R.id.btn_login)
    AppCompatImageButton mLoginBtn;

    @BindView(R.id.tv_app_version)
    TextView mAppVersion;
    @BindView(R.id.tv_app_beta)
    ButtonCustom mAppBeta;
    @BindView(R.id.tv_bottom_tips)
    TextView mBottomTips;

    private LoginMsg loginMsg;

    @Override
    public void viewCreated() {
        // initView configures the fields, including their max lengths, before initData writes
        // restored values into them.
        initView();
        initData();

        //检查软件更新
        BusHelper.checkUpdate();

        //显示隐私协议
        showPrivacyDialog();
        // The bottom tips show only when CacheHelper's getIsYinTeServer flag is true.
        UiUtils.setVisible(mBottomTips, CacheHelper.getInstance().getIsYinTeServer());
    }

    @Override
    public LoginPresenter obtainPresenter() {
        // The presenter receives this activity as its LoginView, so its results come back through
        // the overridden callbacks further down.
        return new LoginPresenter(new LoginModel(), this);
    }

    public void initView() {
        //状态栏字体色设置
        mImmersionBar.titleBarMarginTop(getView(R.id.tv_login_title));
        mImmersionBar.statusBarColor(R.color.white);
        mImmersionBar.navigationBarColor(R.color.black);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();

        mYtCaEt.setHint("蓝鲸客户账号");
        mYtCaEt.setMaxLength(36);
        // Selecting a cached enterprise code loads that enterprise's cached users. On delete,
        // position and value go in the first pair with the user pair left as 0/null, the mirror of
        // the user field's listener below, so deleteCache can tell which list the entry came from.
        mYtCaEt.setOnSpinnerDeleteListener(new SpinnerEditText.OnSelectListener() {
            @Override
            public void onSelect(int position, String value) {
                getPresenter().queryLoginUserInfo(value);
            }

            @Override
            public void onDelete(final int position, final String value) {
                getPresenter().deleteCache(position, value, 0, null);
            }
        });

        mUserAccountEt.setHint("管理软件中的用户编号");
        mUserAccountEt.setMaxLength(36);
        mUserAccountEt.setOnSpinnerDeleteListener(new SpinnerEditText.OnSelectListener() {
            @Override
            public void onSelect(int position, String value) {
                // The dropdown position indexes the presenter's LoginUserInfo list, so both lists
                // must share order; an out-of-range index is caught and only printed.
                if (getPresenter().getLoginUserInfos() != null) {
                    try {
                        LoginUserInfo loginUserInfo = getPresenter().getLoginUserInfos().get(position);
                        mAccountPwdEt.setText(loginUserInfo.pwd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDelete(int position, String value) {
                getPresenter().deleteCache(0, null, position, value);
            }
        });

        mAccountPwdEt.setHint("管理软件中的登录密码");
        mAccountPwdEt.setMaxLength(18);
        mAccountPwdEt.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The password variation only takes effect combined with TYPE_CLASS_TEXT; together they
        // mask the typed characters.
        mAccountPwdEt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        mAccountPwdEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Login fires on the IME Done action or on a hardware Enter key. keyEvent can be
                // null for IME actions, hence the null check. Returning true consumes the event.
                // Only the key-down of Enter logs in; its other events are consumed.
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                    return true;
                }
                if (actionId == EditorInfo.IME_ACTION_DONE || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    login();
                    return true;
                }
                return false;
            }
        });

        //版本信息
        mAppVersion.setText(String.format("%s.%s", DeviceInfoUtils.getVersionName(), DeviceInfoUtils.getVersionCode()));
        // The beta badge stays visible only while this fixed date is still in the future per
        // DateUtils.isFutureDate, so it hides itself once that day has passed.
        String beta = "2019-02-28";
        UiUtils.setVisible(mAppBeta, DateUtils.isFutureDate(beta, "yyyy-MM-dd"));

        //隐私协议
        TextView view = findViewById(R.id.tv_privacy_agreement);
        // A transparent highlight keeps the clickable spans from flashing a background when
        // tapped.
        view.setHighlightColor(Color.TRANSPARENT);
        SpanUtils spanUtils = SpanUtils.with(view);
        spanUtils.append("我已阅读并同意蓝鲸移动");
        // The first span toggles the checkbox, so tapping the sentence acts like tapping the box;
        // gray without underline makes it read as plain text.
        spanUtils.setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mPrivacyAgreementCb.setChecked(!mPrivacyAgreementCb.isChecked());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getColors(R.color.gray));
                ds.setUnderlineText(false);
            }
        });
        spanUtils.append("《隐私政策/服务协议》");
        // The second span, drawn dark without underline, opens the privacy policy page in the
        // in-app web view.
        spanUtils.setClickSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Navigator.openWeb(context, "https://mobile.example/pages/subpart/privacypolicy?fullscreen=0");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#333333"));
                ds.setUnderlineText(false);
            }
        });
        spanUtils.create();
        // The checkbox starts from the stored consent flag, so a user who agreed earlier sees it
        // ticked.
        mPrivacyAgreementCb.setChecked(CacheHelper.getInstance().getPrivacyReadStatus());
    }

    public void initData() {
        LoginMsg tempMsg = CacheHelper.getInstance().getLoginMsg();
        loginMsg = tempMsg;

        // Fields are restored only when a saved message exists with isSave set; the enterprise's
        // cached users are then queried so the user dropdown fills. The enterprise query below
        // runs in every case.
        if (tempMsg != null && tempMsg.isSave) {
            mYtCaEt.setText(tempMsg.ytca);
            mUserAccountEt.setText(tempMsg.userCode);
            mAccountPwdEt.setText(tempMsg.pwd);
            mRememberPwdCb.setChecked(true);
            getPresenter().queryLoginUserInfo(tempMsg.ytca);
        }
        getPresenter().queryLoginEnterPrises();

        LogUtils.logObject("设备唯一码" + DeviceInfoUtils.getUtdid());
    }

    @Override
    public int getPageLayout() {
        return R.layout.activity_login;
    }


    @OnClick({R.id.tv_login_tips, R.id.btn_login})
    public void onViewClicked(View view) {
        // Both bound views reach this one handler through LoginActivity_ViewBinding and are told
        // apart by id.
        if (view.getId() == R.id.tv_login_tips) {
            Navigator.openWeb(context, "https://mobile.example/pages/subpart/loginhelp");
        } else if (view.getId() == R.id.btn_login) {
            login();
        }
    }

    /**
     * 登陆
     */
    public void login() {
        // Checks run in order: stored consent first, which reopens the dialog instead of logging
        // in, then the on-screen checkbox, then the fields. Example: consent stored but box
        // unticked gives the toast and sends no request.
        if (!CacheHelper.getInstance().getPrivacyReadStatus()) {
            showPrivacyDialog();
            return;
        }

        if (!mPrivacyAgreementCb.isChecked()) {
            ToastUtils.showShortToast("请阅读并同意蓝鲸移动《隐私政策/服务协议》");
            return;
        }

        KeyboardUtils.hideKeyboard(context);

        //企业账号
        String ytca = mYtCaEt.getText().toString().trim();
        //用户账号
        String userCode = mUserAccountEt.getText().toString().trim();
        //用户密码
        String pwd = mAccountPwdEt.getText().toString();

        // Blank checks run in field order, so only the first empty field is reported.
        if (StringUtils.isBlank(ytca)) {
            ToastUtils.showShortToast("企业账号不能为空");
        } else if (StringUtils.isBlank(userCode)) {
            ToastUtils.showShortToast("用户编号不能为空");
        } else if (StringUtils.isBlank(pwd)) {
            ToastUtils.showShortToast("用户密码不能为空");
        } else {
            getPresenter().login(ytca, userCode, pwd);
        }
    }

    private void showPrivacyDialog() {
        // Without stored consent a modal dialog appears that neither an outside tap nor back can
        // dismiss; only Agree stores consent, requests permissions, initialises the
        // privacy-dependent SDKs and ticks the box. With consent already stored it goes straight
        // to the permission request.
        if (!CacheHelper.getInstance().getPrivacyReadStatus()) {
            QuickPopupBuilder pop = QuickPopupBuilder.with(LoginActivity.this);
            pop.contentView(R.layout.dialog_privacy);
            QuickPopupConfig config = new QuickPopupConfig()
                    .outSideDismiss(false)
                    .backpressEnable(false)
                    .gravity(Gravity.CENTER)
                    .withClick(R.id.tv_refuse, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }, true)
                    .withClick(R.id.tv_agree, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CacheHelper.getInstance().setPrivacyReadStatus(true);
                            RequestStrPermission(null);
                            BaseApplication.initPrivacySDK();
                            mPrivacyAgreementCb.setChecked(true);
                        }
                    }, true);
            pop.config(config);
            // The content view exists only after show(), so the text is filled in afterwards.
            View view = pop.show().getContentView();
            TextView tv = view.findViewById(R.id.tv_privacy_content);

            // Spanny builds the text from three colored runs, the policy title in blue; a tap
            // anywhere on the text opens the policy page.
            com.binaryfork.spanny.Spanny span = new com.binaryfork.spanny.Spanny("请你务必审慎阅读、充分理解“隐私政策和用户协议”中的各条款，包括但不限于：为了向你提供即时通讯、取送轨迹、业务推送等服务，我们需要手机你的设备信息、炒作日志等个人信息。你可在点击头像后的“设置”中查看、变更、删除个人信息并管理你的授权。", new ForegroundColorSpan(getColors(R.color.primaryTxtColor)));
            span.append("《隐私政策/服务协议》", new ForegroundColorSpan(getColors(R.color.blue_primary)));
            span.append("你可阅读了解详细信息。如你同意，请点击“同意”开始接收我们的服务。", new ForegroundColorSpan(getColors(R.color.primaryTxtColor)));
            tv.setText(span);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openWeb(context, "https://mobile.example/pages/subpart/privacypolicy?fullscreen=0");
                }
            });
        } else {
            RequestStrPermission(null);
        }
    }

    /**
     * 设置登陆按钮状态
     *
     * @param isBegin true.开始登陆
     */
    @Override
    public void setLoginBtnState(boolean isBegin) {
        // While a login runs (isBegin true) the button and all three fields are disabled and the
        // background spins. clearAnimation always runs first, so repeated calls never stack
        // animations and false stops the spin.
        mLoginBtn.setEnabled(!isBegin);
        mLoginBtn.setImageResource(isBegin ? R.mipmap.ic_login_button_02 : R.mipmap.ic_login_button_01);
        mLoginBtnBg.clearAnimation();
        if (isBegin) {
            mLoginBtnBg.startAnimation(RotateAnimationUtils.createRotateAnimation());
        }
        mAccountPwdEt.setEnabled(!isBegin);
        mUserAccountEt.setEnabled(!isBegin);
        mYtCaEt.setEnabled(!isBegin);
    }

    /**
     * 获取记住密码
     */
    @Override
    public boolean getRememberPwd() {
        // Lets the presenter read the remember-password checkbox.
        return mRememberPwdCb.isChecked();
    }

    /**
     * 通过缓存查询企业记录结果
     *
     * @param ytca 企业Code
     */
    @Override
    public void queryLoginEnterPrisesResult(List<LoginEnterPrise> loginEnterPrises, List<String> ytca) {
        try {
            // Enterprise history is enabled only for a non-empty code list; null or empty leaves
            // the dropdown as it was. The loginEnterPrises list is not used here.
            if (ytca != null && ytca.size() > 0) {
                mYtCaEt.setShowHistory(true);
                mYtCaEt.addHistoryData(ytca);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * 通过企业获取用户缓存记录结果
     *
     * @param loginUserInfos 用户信息
     */
    @Override
    public void queryLoginUserInfoResult(List<String> loginUserInfos) {
        try {
            // A non-empty result fills the dropdown, then the first cached user's code and
            // password overwrite the fields, including values restored by initData. If the
            // presenter's list is empty, get(0) throws and the exception is logged.
            if (loginUserInfos != null && loginUserInfos.size() > 0) {
                mUserAccountEt.setShowHistory(true);
                mUserAccountEt.addHistoryData(loginUserInfos);
                if (getPresenter().getLoginUserInfos() != null) {
                    LoginUserInfo loginUserInfo = getPresenter().getLoginUserInfos().get(0);
                    mUserAccountEt.setText(loginUserInfo.userCode);
                    mAccountPwdEt.setText(loginUserInfo.pwd);
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, UserApi clears the app cache.
        super.onBackPressed();
        UserApi.getInstance().clearAppCache(context);
    }
}
