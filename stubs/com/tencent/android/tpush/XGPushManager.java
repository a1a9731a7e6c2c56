/*
 * Stand-in for Tencent XinGe/TPNS push (com.tencent.android.tpush): registration and account
 * binding. No push server can be reached, so every operation succeeds on this device: the callback
 * gets the local token of XGPushConfig (or the account), and the same feedback is broadcast to the
 * app's XGPushBaseReceiver. Nothing arrives from a server.
 */
package com.tencent.android.tpush;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class XGPushManager {

    public static void registerPush(Context context, XGIOperateCallback callback) {
        String token = XGPushConfig.getToken(context);
        sendFeedback(context, XGPushBaseReceiver.FEEDBACK_REGISTER, token, null);
        if (callback != null) {
            callback.onSuccess(token, 0);
        }
    }

    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        sendFeedback(context, XGPushBaseReceiver.FEEDBACK_SET_ACCOUNT, null, account);
        if (callback != null) {
            callback.onSuccess(XGPushConfig.getToken(context), 0);
        }
    }

    public static void delAccount(Context context, String account, XGIOperateCallback callback) {
        sendFeedback(context, XGPushBaseReceiver.FEEDBACK_DELETE_ACCOUNT, null, account);
        if (callback != null) {
            callback.onSuccess(XGPushConfig.getToken(context), 0);
        }
    }

    /**
     * Cancels a notification shown in the status bar.
     */
    public static void cancelNotifaction(Context context, int id) {
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }

    /**
     * Opens the system's notification settings of this app.
     */
    public static void openNotificationSettings(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(android.net.Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void sendFeedback(Context context, int type, String token, String operation) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, type);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
        intent.putExtra(XGPushBaseReceiver.EXTRA_OPERATION_TEXT, operation);
        context.sendBroadcast(intent);
    }
}
