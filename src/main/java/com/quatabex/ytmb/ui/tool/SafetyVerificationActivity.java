/*
 * Keeps the user on a fingerprint check screen and closes it once verification succeeds. init
 * wires the image and the button to onClick and builds a FingerprintDialog whose onSuccess calls
 * success. If fingerprint auth is usable, init shows that dialog right away; otherwise it shows a
 * notice whose confirm button calls success and stores 0 through setSafetyVerification. onResume
 * restarts identification and onPause cancels it, so the sensor only listens while this page is in
 * front.
 */
package com.quatabex.ytmb.ui.tool;

import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseNoTitleActivity;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.util.DialogUtils;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.widget.FingerprintDialog;

public class SafetyVerificationActivity extends BaseNoTitleActivity implements View.OnClickListener {

    private FingerprintDialog fingerprintDialog;

    @Override
    public int getPageLayout() {
        return R.layout.activity_safety_verification;
    }

    /**
     * The back key is swallowed, so the only exits are the two paths that reach success.
     */
    @Override
    public void onBackPressed() {
        // 禁用返回键
    }

    @Override
    public void init() {
        mImmersionBar.statusBarDarkFont(true).navigationBarDarkIcon(true).transparentStatusBar().init();
        getView(R.id.img_auth_finger).setOnClickListener(this);
        getView(R.id.btn_click_auth).setOnClickListener(this);
        // The dialog is kept in a field because onClick, onPause, onResume and success all use it.
        // onCancle and onDismiss do nothing, so closing the dialog leaves the user on this page,
        // where the image or button can reopen it.
        this.fingerprintDialog = FingerprintDialog.newInstance().setActionListener(new FingerprintDialog.OnDialogActionListener() {

            @Override
            public void onSuccess() {
                success();
            }

            @Override
            public void onCancle() {

            }

            @Override
            public void onDismiss() {

            }
        });
        boolean isFpAvailable = fingerprintDialog.getFingerprintIdentify().isFingerprintEnable();
        if (!isFpAvailable) {
            DialogUtils.showDialogWithTitle(this, "提示", "硬件不可用或未录制指纹，请检查后重试", "确定", new MaterialDialog.SingleButtonCallback() {

                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    success();
                }
            });
            // The 0 is stored as soon as the notice appears, before its button is tapped. The
            // return skips showing the fingerprint dialog.
            CacheHelper.getInstance().setSafetyVerification(0);
            return;
        }
        fingerprintDialog.show(getSupportFragmentManager());
    }

    @Override
    public void onClick(View v) {
        // Checks go from specific to combined: hardware, then enrollment, then
        // isFingerprintEnable. Each has its own toast, and the method returns at the first one
        // that fails.
        boolean isFpHardwareDetected = fingerprintDialog.getFingerprintIdentify().isHardwareEnable();
        if (!isFpHardwareDetected) {
            ToastUtils.showError("指纹硬件不可用，请检查后重试");
            return;
        }
        //未录入指纹，请录入指纹
        boolean hasEnrolledFp = fingerprintDialog.getFingerprintIdentify().isRegisteredFingerprint();
        if (!hasEnrolledFp) {
            ToastUtils.showError("未录制指纹，请录制指纹后重试");
            return;
        }

        //硬件可用且指纹录入
        boolean isFpAvailable = fingerprintDialog.getFingerprintIdentify().isFingerprintEnable();
        if (!isFpAvailable) {
            ToastUtils.showError("硬件不可用或未录制指纹，请检查后重试");
            return;
        }
        fingerprintDialog.show(getSupportFragmentManager());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the running identify session so the sensor is not held while the page is in the
        // background.
        fingerprintDialog.getFingerprintIdentify().cancelIdentify();
    }

    @Override
    public void onResume() {
        super.onResume();
        fingerprintDialog.startIdentify();
    }

    /**
     * The single exit path, used by both the fingerprint success callback and the notice's confirm
     * button.
     */
    public void success() {
        DialogUtils.dismissFragmentDialog(fingerprintDialog);
        finish();
    }


}
