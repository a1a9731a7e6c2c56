/*
 * Posts and cancels system notifications. Each NotifyUtil is bound to one notification id and one
 * channel id. Its constructor also stores the system NotificationManager in a static field and, on
 * API 26 and later, creates the channel with high importance if it does not exist yet.
 * sendNotification fills the builder and posts it under the stored id, so sending again with the
 * same id replaces the earlier notification. The static helpers cancel one notification by id or
 * all of the app's notifications.
 */
package com.quatabex.ytmb.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * 通知提醒工具
 */
public class NotifyUtil {

    /**
     * Shared by cancelNotification and showNotification; set by the first NotifyUtil made, so
     * cancelNotification does nothing before that.
     */
    public static NotificationManager notificationManager;
    public static String heartbeatAction = "com.quatabex.ytmb.Heartbeat";
    public static String chatAction = "com.quatabex.ytmb.chat";
    public static String xinGeAction = "com.quatabex.ytmb.xinGe";

    private NotificationCompat.Builder builder;

    private int notificationId;

    public static void cancelNotification(int id) {
        if (notificationManager != null)
            notificationManager.cancel(id);
    }

    /**
     * Looks up the manager from the given context instead of the static field, so it works even
     * before any NotifyUtil exists; failures are only logged.
     */
    public static void cancelAllNotifications(Context context) {
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null)
                notificationManager.cancelAll();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public NotifyUtil(int notifyID, String channelId) {
        try {
            notificationId = notifyID;
            // The builder and the manager both come from the application context.
            builder = new NotificationCompat.Builder(AppLifecycle.getAppContext(), channelId);
            notificationManager = (NotificationManager) AppLifecycle.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel must exist before API 26+ shows anything posted on it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(channelId) == null) {
                notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH));
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    private void showNotification() {
        // Relies on the constructor having set the builder and the manager.
        notificationManager.notify(notificationId, builder.build());
    }

    private void buildNotification(PendingIntent pendingIntent, String title, int smallIcon, int number,
                                   String content, String bigContentTitle, String tickerText, boolean playSound,
                                   boolean playVibrate, boolean ledLight) {
        // Arguments are applied as written. title becomes the channel id, number the small icon
        // resource, and smallIcon is decoded into the large icon bitmap. content becomes the
        // ticker, bigContentTitle the title and tickerText the body text.
        builder.setChannelId(title);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(number);
        builder.setBadgeIconType(2);

        builder.setLargeIcon(BitmapFactory.decodeResource(AppLifecycle.getApplication().getResources(), smallIcon));
        builder.setTicker(content);
        builder.setColor(Color.parseColor("#0099ff"));
        builder.setContentTitle(bigContentTitle);
        builder.setContentText(tickerText);
        builder.setWhen(System.currentTimeMillis());

        // Category and lock-screen visibility are set only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory("msg");
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        // The notification clears itself when tapped and asks for the highest priority.
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        // sound, vibration and light flags combined as notification defaults
        int defaults = 0;
        // Sound and lights without vibration, for example, give DEFAULT_SOUND | DEFAULT_LIGHTS;
        // all three false give 0.
        defaults |= playSound ? Notification.DEFAULT_SOUND : 0;
        defaults |= playVibrate ? Notification.DEFAULT_VIBRATE : 0;
        defaults |= ledLight ? Notification.DEFAULT_LIGHTS : 0;
        builder.setDefaults(defaults);
    }

    public void sendNotification(PendingIntent pendingIntent, String title, int smallIcon, int number,
                                 String content, String bigContentTitle, String tickerText, boolean playSound,
                                 boolean playVibrate, boolean ledLight) {
        // The whole notification is rebuilt on every call before it is posted.
        buildNotification(pendingIntent, title, smallIcon, number, content, bigContentTitle, tickerText, playSound, playVibrate, ledLight);
        showNotification();
    }
}
