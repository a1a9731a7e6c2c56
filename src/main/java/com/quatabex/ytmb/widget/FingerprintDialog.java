/*
 * Shows a dialog that can't be cancelled by the user and runs fingerprint identification through
 * the FingerprintIdentify library. newInstance returns the shared instance, and
 * show(FragmentManager) either dismisses it when it is already added or shows it and starts
 * identification. Identification callbacks change the tip text and colour, and only a match
 * reports onSuccess to the OnDialogActionListener. The cancel button reports onCancle and
 * dismisses; any dismissal stops identification and reports onDismiss. onDestroy clears the shared
 * reference so the next newInstance builds a new dialog.
 */
package com.quatabex.ytmb.widget;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.util.ColorResourceUtils;
import com.quatabex.ytmb.util.AppLifecycle;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.ToastUtils;

/**
 * 指纹识别
 */
public class FingerprintDialog extends DialogFragment {

    /**
     * There is one shared instance: newInstance returns it until the fragment is destroyed. The
     * constructor is public only so that the fragment framework can recreate a shown dialog.
     */
    private static volatile FingerprintDialog mDialog;

    /**
     * Each fragment instance gets its own identifier, built from the application context when the
     * fields are initialized.
     */
    private FingerprintIdentify mFingerprintIdentify = new FingerprintIdentify(AppLifecycle.getAppContext());

    private TextView tvCancel, tvUsepwd, tvTip;

    private ImageView ivFingerprint;

    private OnDialogActionListener actionListener;

    public FingerprintDialog() {
        // Runs on every construction, including recreation by the framework, so init has completed
        // before startIdentify can be called.
        mFingerprintIdentify.setSupportAndroidL(true);
        mFingerprintIdentify.setExceptionListener(new BaseFingerprint.ExceptionListener() {
            @Override
            public void onCatchException(Throwable exception) {
                LogUtils.logObject("异常" + exception);
            }
        });

        mFingerprintIdentify.init();

        // The text about hardware availability, enrolled fingerprints and both together is only
        // logged and does not change the flow.
        String status = "\n指纹硬件是否可用()";
        status += mFingerprintIdentify.isHardwareEnable();
        status += "\n是否已经录入指纹() ";
        status += mFingerprintIdentify.isRegisteredFingerprint();
        status += "\n指纹硬件可用并已经录入指纹() ";
        status += mFingerprintIdentify.isFingerprintEnable();
        LogUtils.logObject(status);
    }

    private void onCancelClick(View v) {
        // onCancle runs before dismiss() is called, so the listener sees the cancel ahead of the
        // onDismiss callback that dismissal produces.
        if (actionListener != null) actionListener.onCancle();
        dismiss();
    }

    public static FingerprintDialog newInstance() {
        // Double-checked locking: the volatile field makes the instance built inside the lock
        // visible to threads that skip the lock.
        if (mDialog == null) {
            synchronized (FingerprintDialog.class) {
                if (mDialog == null) {
                    mDialog = new FingerprintDialog();
                }
            }
        }
        return mDialog;
    }

    public FingerprintIdentify getFingerprintIdentify() {
        return this.mFingerprintIdentify;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With this set, the back key and outside taps don't close the dialog; only the cancel
        // button or code does.
        setCancelable(false);
        View view = inflater.inflate(R.layout.biometricprompt_layout_fingerprint_dialog, container);

        ivFingerprint = view.findViewById(R.id.ivFingerprint);
        tvTip = view.findViewById(R.id.tvTip);
        tvUsepwd = view.findViewById(R.id.tvUsepwd);
        tvCancel = view.findViewById(R.id.tvCancel);

        tvCancel.setOnClickListener(v -> onCancelClick(v));

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops listening on the sensor for every kind of dismissal, whatever closed the dialog.
        mFingerprintIdentify.cancelIdentify();
        if (actionListener != null) actionListener.onDismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        synchronized (FingerprintDialog.class) {
            // Clears the shared reference only if it still points to this instance, so a destroyed
            // old dialog can't drop a newer one.
            if (mDialog == this) mDialog = null;
        }
    }

    public FingerprintDialog setActionListener(OnDialogActionListener actionListener) {
        this.actionListener = actionListener;
        // Returns this so it can be chained between newInstance() and show(...).
        return this;
    }

    public void setTip(String tip, int color) {
        // tvTip exists only after onCreateView; a call before that throws, and the exception is
        // caught and logged.
        try {
            tvTip.setText(tip);
            // color is a colour resource id, which ColorResourceUtils resolves to a colour value.
            tvTip.setTextColor(ColorResourceUtils.getColor(color));
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public void show(FragmentManager manager) {
        try {
            // A second call while the dialog is added works as a toggle and closes it.
            if (isAdded()) {
                dismissAllowingStateLoss();
                return;
            }
            show(manager, "FingerprintDialog");
            // show commits a fragment transaction that runs later, so identification can report
            // before the views exist; setTip catches that case.
            startIdentify();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public void startIdentify() {
        // The dialog never dismisses itself here: success, mismatch, failure and lockout only
        // change the tip, and success also notifies the listener.
        mFingerprintIdentify.startIdentify(9999999, new BaseFingerprint.IdentifyListener() {

            @Override
            public void onSucceed() {
                setTip("指纹验证成功", R.color.biometricprompt_color_82C785);
                if (actionListener != null) actionListener.onSuccess();
            }

            @Override
            public void onNotMatch(int availableTimes) {
                setTip("指纹不匹配,请重试", R.color.biometricprompt_color_FF5555);
            }

            @Override
            public void onFailed(boolean isDeviceLocked) {
                setTip("错误次数太多，设备结束指纹识别", R.color.biometricprompt_color_FF5555);
            }

            @Override
            public void onStartFailedByDeviceLocked() {
                ToastUtils.showLongToast("错误次数太多，设备已被锁定");
                setTip("错误次数太多，设备已被锁定", R.color.biometricprompt_color_FF5555);
            }
        });
    }

    /**
     * onCancle comes only from the cancel button, onDismiss from every dismissal, and onSuccess
     * from a fingerprint match.
     */
    public interface OnDialogActionListener {
        void onSuccess();

        void onCancle();

        void onDismiss();
    }
}
