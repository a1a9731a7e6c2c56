package com.quatabex.ytmb.util.FloatWindowPermission;

import android.content.Context;

import com.yanzhenjie.permission.AndPermission;

/**
 * Checks and requests the overlay permission the caller-ID window needs; the request goes through
 * AndPermission's overlay page and reports back to the listener.
 */
public class FloatWindowManager {
    private static final FloatWindowManager INSTANCE = new FloatWindowManager();

    public static FloatWindowManager getInstance() {
        return INSTANCE;
    }

    public boolean checkPermission(Context context) {
        return SettingsCompat.canDrawOverlays(context);
    }

    public void requestPermission(Context context, final FloatPermissionListener listener) {
        if (checkPermission(context)) {
            listener.onSuccess();
            return;
        }
        AndPermission.with(context)
                .overlay()
                .onGranted(data -> listener.onSuccess())
                .onDenied(data -> listener.onFail())
                .start();
    }
}
