// Stand-in for FingerprintIdentify (com.wei.android.lib.fingerprintidentify): there is no
// fingerprint hardware here, so it reports no hardware and no enrolled fingerprint, and
// startIdentify does not start (as the library does when fingerprints are unavailable).
package com.wei.android.lib.fingerprintidentify;

import android.content.Context;

import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;

public class FingerprintIdentify {

    protected final Context mContext;
    protected BaseFingerprint.ExceptionListener mExceptionListener;
    protected boolean mIsSupportAndroidL = false;
    private boolean mIdentifying = false;

    public FingerprintIdentify(Context context) {
        mContext = context;
    }

    public void setSupportAndroidL(boolean supportAndroidL) {
        mIsSupportAndroidL = supportAndroidL;
    }

    public void setExceptionListener(BaseFingerprint.ExceptionListener exceptionListener) {
        mExceptionListener = exceptionListener;
    }

    /** Looks for a fingerprint sensor; none is found here. */
    public void init() {
        mIdentifying = false;
    }

    public boolean isFingerprintEnable() {
        return isHardwareEnable() && isRegisteredFingerprint();
    }

    public boolean isHardwareEnable() {
        return false;
    }

    public boolean isRegisteredFingerprint() {
        return false;
    }

    /** Starts nothing when fingerprints are unavailable, as the library does. */
    public void startIdentify(int maxAvailableTimes, BaseFingerprint.IdentifyListener listener) {
        if (!isFingerprintEnable()) {
            return;
        }
        mIdentifying = true;
    }

    public void cancelIdentify() {
        mIdentifying = false;
    }
}
