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
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @Description 物流取派通知
 */
public class DeliveryNotification {
    /**
     * Created lazily on first getInstance. The constructor registers the channel and builds the
     * notification once per process.
     */
    private static DeliveryNotification instance;
    private Context context;
    private TraceErrorCallback listener;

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
                    , context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), 0);
            builder.p(contentIntent);
            builder.r("星云助手-正在取送中");
            builder.o(Color.parseColor("#0099ff"));
            builder.A(R.mipmap.mipush_small_notification);
            builder.l(2);
            Bitmap image = BitmapFactory.decodeResource(AppLifecycle.getApplication().getResources()
                    , R.mipmap.mipush_notification);
            builder.w(image);
            builder.q("为了您的正常派送，请不要关闭星云助手");
            builder.B(null);
            builder.E(new long[]{0});
            builder.s(8);
            builder.G(System.currentTimeMillis());
            builder.a();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public void initialize() {
    }

    public void release() {
    }

    /**
     * 清理引用
     */
    public void clearListener() {
        // Drops the callback so this singleton no longer keeps it reachable.
        this.listener = null;
    }

    public void addObserver(Observer observer) {
    }

    /**
     * A null activity returns without storing the callback. Otherwise the callback replaces any
     * earlier one. It is told at once if the trace switch is off; if the switch is on, nothing is
     * reported.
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
        }
    }

    public interface Observer {

    }

    public interface TraceErrorCallback {
        void onError(String result);
    }
}
