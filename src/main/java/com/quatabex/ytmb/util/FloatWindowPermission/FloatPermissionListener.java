package com.quatabex.ytmb.util.FloatWindowPermission;

/**
 * The answer to a request for the "draw over other apps" permission.
 */
public interface FloatPermissionListener {
    void onSuccess();

    void onFail();
}
