package com.quatabex.ytmb.util;

import android.app.Activity;
import android.content.Context;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

/**
 * Runtime permissions through AndPermission. Granted: onSuccess. Denied: onFail; when the user
 * chose "don't ask again" the screen first offers the app's permission settings and, on the way
 * back, checks once more.
 */
public class PermissionUtils {
    public interface PermissionCallback {
        void onFail();

        void onSuccess();
    }

    public static void requestPermission(Context context, String permission, PermissionCallback callback) {
        requestPermissions(context, new String[]{permission}, callback);
    }

    /**
     * callback may be null when only the request matters.
     */
    public static void requestPermissions(final Context context, final String[] permissions, final PermissionCallback callback) {
        AndPermission.with(context)
                .runtime()
                .permission(permissions)
                .onGranted(granted -> {
                    if (callback != null) callback.onSuccess();
                })
                .onDenied((List<String> denied) -> {
                    if (context instanceof Activity && AndPermission.hasAlwaysDeniedPermission(context, denied)) {
                        offerSettings((Activity) context, permissions, callback);
                    } else if (callback != null) {
                        callback.onFail();
                    }
                })
                .start();
    }

    private static String[] settingPermissions;
    private static PermissionCallback settingCallback;

    private static void offerSettings(final Activity activity, final String[] permissions, final PermissionCallback callback) {
        DialogUtils.showDialogWithButtons(activity, "提示", "权限已被拒绝，请在设置中打开相应权限。", "去设置", "取消",
                (MaterialDialog dialog, DialogAction which) -> {
                    settingPermissions = permissions;
                    settingCallback = callback;
                    AndPermission.with(activity).runtime().setting().onComeback(() -> onResume(activity)).start();
                },
                (MaterialDialog dialog, DialogAction which) -> {
                    if (callback != null) callback.onFail();
                });
    }

    /**
     * A screen coming back to the front: a request that sent the user to the permission settings
     * is answered once, with what the user chose there.
     */
    public static void onResume(Context context) {
        PermissionCallback callback = settingCallback;
        settingCallback = null;
        if (callback == null) return;
        if (AndPermission.hasPermissions(context, settingPermissions)) {
            callback.onSuccess();
        } else {
            callback.onFail();
        }
    }
}
