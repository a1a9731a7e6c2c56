package com.quatabex.ytmb.notification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;

import com.quatabex.ytmb.R;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.util.AppLifecycle;
import com.quatabex.ytmb.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description 物流取派通知
 */
public class DeliveryNotification {
    /**
     * Created lazily on first getInstance. The constructor registers the channel and builds the
     * notification once per process.
     */
    private static volatile DeliveryNotification instance;
    private Context context;
    private TraceErrorCallback listener;
    private static final int DELIVERY_NOTIFICATION_ID = 51922;
    private Notification mNotification;
    private boolean tracing;
    private final List<Observer> observers = new ArrayList<>();

    public DeliveryNotification() {
        new AtomicInteger();
        context = AppLifecycle.getApplication();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        showDeliveryNotification(context);
        initialize();
    }

    public static DeliveryNotification getInstance() {
        if (instance == null) {
            synchronized (DeliveryNotification.class) {
                if (instance == null) {
                    instance = new DeliveryNotification();
                }
            }
        }
        return instance;
    }

    /**
     * 取派员通知
     */
    private void showDeliveryNotification(Context context) {
        if (context == null) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String name = "取送服务";
                String description = "取送服务通知";
                // Minimum importance with no sound, vibration or badge keeps this ongoing notice
                // quiet.
                int importance = NotificationManager.IMPORTANCE_MIN;
                // This channel id must match the id given to the builder below.
                NotificationChannel mChannel = new NotificationChannel("com.quatabex.ytmb.delivery"
                        , name, importance);
                mChannel.enableLights(true);
                mChannel.setLightColor(androidx.core.content.ContextCompat.getColor(context, R.color.bluePrimary));
                mChannel.setShowBadge(false);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                mChannel.setBypassDnd(false);
                mChannel.setDescription(description);
                mChannel.enableVibration(false);
                mChannel.setSound(null, null);
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                mNotificationManager.createNotificationChannel(mChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "com.quatabex.ytmb.delivery");
            // Tapping opens the app's launch activity.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0
                    , context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(contentIntent);
            builder.setContentTitle("星云助手-正在取送中");
            builder.setColor(Color.parseColor("#0099ff"));
            builder.setSmallIcon(R.mipmap.mipush_small_notification);
            builder.setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE);
            Bitmap image = BitmapFactory.decodeResource(AppLifecycle.getApplication().getResources()
                    , R.mipmap.mipush_notification);
            builder.setLargeIcon(image);
            builder.setContentText("为了您的正常派送，请不要关闭星云助手");
            builder.setSound(null);
            builder.setVibrate(new long[]{0});
            builder.setDefaults(8);
            builder.setWhen(System.currentTimeMillis());
            mNotification = builder.build();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * No trace runs and no observer is kept until one is asked for.
     */
    public void initialize() {
        tracing = false;
        observers.clear();
    }

    /**
     * Stops the trace and drops every callback (logout).
     */
    public void release() {
        stopTrace();
        listener = null;
        observers.clear();
    }

    public boolean isTracing() {
        return tracing;
    }

    /**
     * Shows the ongoing delivery notification; false when it can't be shown.
     */
    private boolean startTrace() {
        if (mNotification == null) {
            return false;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(DELIVERY_NOTIFICATION_ID, mNotification);
        tracing = true;
        return true;
    }

    /**
     * Removes the delivery notification and tells the waiting observers, once each, that the trace
     * has stopped.
     */
    public void stopTrace() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(DELIVERY_NOTIFICATION_ID);
        tracing = false;
        List<Observer> waiting = new ArrayList<>(observers);
        observers.clear();
        for (Observer observer : waiting) {
            observer.onSuccess();
        }
    }

    /**
     * 清理引用
     */
    public void clearListener() {
        // Drops the callback so this singleton no longer keeps it reachable.
        this.listener = null;
    }

    /**
     * The observer is told once when the trace stops; adding it stops the running trace, so the
     * observer hears at once.
     */
    public void addObserver(Observer observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
        stopTrace();
    }

    /**
     * A null activity returns without storing the callback. Otherwise the callback replaces any
     * earlier one. It is told at once if the trace switch is off; if the switch is on, the trace
     * starts and the callback hears onSuccess, or onError when the notice can't be shown.
     */
    public void watchTraceState(Activity activity, TraceErrorCallback errorCallback) {
        if (activity == null) {
            return;
        }
        WeakReference<Activity> activityReference = new WeakReference<Activity>(activity);
        this.listener = errorCallback;
        if (!CacheHelper.getInstance().getTraceServiceState()) {

            if (listener != null) {
                listener.onError("物流取送定位开关已被关闭");
            }
        } else if (startTrace()) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else if (listener != null) {
            listener.onError("取送通知无法显示");
        }
    }

    /**
     * Hears that the trace has stopped; both methods may be left out.
     */
    public interface Observer {
        default void onSuccess() {
        }

        default void onError(String message) {
        }
    }

    public interface TraceErrorCallback {
        void onError(String result);

        /**
         * The trace has started; callers that only show errors may leave it out.
         */
        default void onSuccess() {
        }
    }
}
