/*
 * Keeps a periodic heartbeat to the EMS server running while a user is signed in, and shows an
 * overlay mark during phone calls. The static start methods bind and start the service with an
 * action intent. onStartCommand may promote the service to the foreground, sets up the overlay and
 * call listener, and then dispatches the action through handleAction. All ticks run on one static
 * scheduler: restartHeartbeat shuts it down and builds a new one with the current
 * heartbeatInterval. Call states arrive through the PhoneStateListener or an action intent, and
 * both lead to showPhoneMark or hidePhoneMark. The static helpers run their network calls on the
 * network executor and post any callback to the main thread.
 */
package com.quatabex.ytmb.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.api.UserApi;
import com.quatabex.ytmb.callback.ResultCallback;
import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.busi.login.LoginBusioperator;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.EventHelper;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.helper.PostedEvent;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.model.core.BaseModel;
import com.quatabex.ytmb.net.callback.JsonCallback;
import com.quatabex.ytmb.notification.DeliveryNotification;
import com.quatabex.ytmb.sandbox.busiHelper.EMSAPIBusiHelper;
import com.quatabex.ytmb.sandbox.busiHelper.PurviewHelper;
import com.quatabex.ytmb.sandbox.model.EMSUserOnlineStatus;
import com.quatabex.ytmb.sandbox.model.JResult;
import com.quatabex.ytmb.ui.web.WebActivity;
import com.quatabex.ytmb.util.FloatWindowPermission.FloatWindowManager;
import com.quatabex.ytmb.util.NotifyUtil;
import com.quatabex.ytmb.util.ActivityStack;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.AppForegroundUtils;
import com.quatabex.ytmb.util.AppLifecycle;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.widget.PhoneMarkView;

import io.reactivex.Observable;

import java.lang.ref.WeakReference;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class HeartbeatService extends Service {
    /**
     * Passed to Observable.timer in seconds, so when the trace switch is off the foreground
     * notification is removed 15 s after it appears.
     */
    private static final long SHOW_TIME_MIN = 15;
    /**
     * Static, so every instance and every restart share one scheduler reference; scheduleHeartbeat
     * replaces it and stopHeartbeat shuts it down.
     */
    private static ScheduledExecutorService heartbeatScheduler;
    /**
     * 心跳服务状态：未连接
     */
    public static int heartbeatState = -1;

    /**
     * 心跳服务状态：未连接
     */
    private static final int CONNECT_STATE_INVALID = -2;

    /**
     * 心跳服务状态：停止
     */
    private static final int CONNECT_STATE_NONE = 0;

    /**
     * 心跳服务状态：连接中
     */
    private static final int CONNECT_STATE_WORKING = 1;

    /**
     * Only the serviceConnection callbacks set or clear this field and serviceBound.
     */
    static Messenger serviceMessenger;
    static boolean serviceBound;

    /**
     * ActivityStack is asked only when the cache is empty or its activity has been collected;
     * while the cached activity is still alive it is returned even if the stack now reports
     * another one.
     */
    public static Activity getCurrentActivity() {
        if (activityRef == null || activityRef.get() == null) {
            if (ActivityStack.getInstance().getCurrentActivity() == null) {
                return null;
            }
            activityRef = new WeakReference<>(ActivityStack.getInstance().getCurrentActivity());
        }
        return activityRef.get();
    }

    /**
     * Held weakly so the static cache does not keep an activity in memory.
     */
    private static WeakReference<Activity> activityRef;

    /**
     * Returns at once, with no callback, when there is no top activity or BusHelper refuses to
     * resume requests. Otherwise one heartbeat is sent on the network executor. The callback runs
     * on the main thread only if that heartbeat is ok and the trace switch is on.
     */
    public static void checkHeartbeat(ResultCallback callback) {
        // Calling get() on a fresh WeakReference returns its referent unchanged, so this line is a
        // null check on findTopActivity.
        if (new WeakReference<>(ActivityStack.findTopActivity()).get() == null)
            return;
        if (!BusHelper.IsCanResumeRequest())
            return;
        SingletonAppExecutors.getInstance().postNetworkIO(new Runnable() {
            @Override
            public void run() {
                if (sendHeartbeat().isOk()) {
                    if (CacheHelper.getInstance().getTraceServiceState()) {
                        // With a null callback this only fires the unfinished-delivery request,
                        // and its answer is dropped.
                        HeartbeatService.onConfigEvent(null);
                        SingletonAppExecutors.getInstance().postMainThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(null);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Shared by checkHeartbeat and every scheduled tick; the second argument is the PurviewHelper
     * version check that also decides whether a tick parses the Datas payload.
     */
    private static JResult sendHeartbeat() {
        return EMSAPIBusiHelper.getInstance().HeartbeatProtocol(getCurrentActivity(), PurviewHelper.getInstance().emsVersionValidate(31808363));
    }

    /**
     * Has an effect only on API 26 and above. It registers a silent channel under
     * NotifyUtil.heartbeatAction and posts an ongoing notification whose tap opens the app's
     * launch intent. Any exception is logged instead of thrown.
     */
    @SuppressLint("WrongConstant")
    private void startForegroundNotification() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(NotifyUtil.heartbeatAction, "Background Service", NotificationManager.IMPORTANCE_NONE);
                mChannel.setLightColor(Color.BLUE);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(mChannel);

                Intent myIntent = AppLifecycle.getApplication().getPackageManager().getLaunchIntentForPackage(AppLifecycle.getApplication().getPackageName());
                NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NotifyUtil.heartbeatAction);
                builder.setOngoing(true);
                builder.setLargeIcon(BitmapFactory.decodeResource(AppLifecycle.getApplication().getResources(), R.mipmap.mipush_notification));
                builder.setSmallIcon(R.mipmap.mipush_small_notification);
                builder.setContentTitle("印特移动-正在运行中...");
                builder.setContentText("为了接单提醒和取送统计，请不要关闭印特移动");
                builder.setPriority(1);
                builder.setCategory(Notification.CATEGORY_SERVICE);

                // A random request code keeps each PendingIntent separate instead of matching an
                // earlier one with the same intent.
                builder.setContentIntent(PendingIntent.getActivity(AppLifecycle.getApplication(), UUID.randomUUID().hashCode(), myIntent, PendingIntent.FLAG_IMMUTABLE));
                // This must run soon after startForegroundService in startHeartbeatWithExtras,
                // which uses the Start action that leads here.
                startForeground(51921, builder.build());
                if (!CacheHelper.getInstance().getTraceServiceState()) {
                    // The timer fires once on RxJava's computation scheduler and then takes the
                    // notification down.
                    Observable.timer(SHOW_TIME_MIN, TimeUnit.SECONDS).subscribe(time -> cancelForegroundNotification(time));
                }
            }

        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Called by the Rx timer in startForegroundNotification; time is the value that timer emits.
     */
    private void cancelForegroundNotification(Long time) throws Exception {
        stopForeground(51921);//删除通知
        LogUtils.logObject("开始取消心跳服务通知");

    }

    /**
     * Same as startHeartbeatWithExtras with no extras.
     */
    public static void startHeartbeat(String action) {
        startHeartbeatWithExtras(action, null);
    }

    /**
     * Does nothing while the app is in the background or the RelatedToEMS flag is set. It binds
     * with BIND_AUTO_CREATE and then also starts the service, so onStartCommand receives the
     * action. Only the Start action on API 26+ uses startForegroundService. Exceptions from
     * starting are logged, and the bind already made stays in place.
     */
    public static void startHeartbeatWithExtras(String action, Bundle extras) {
        //判断界面是否在前台
        if (!AppForegroundUtils.isAppInForeground())
            return;
        if (CacheHelper.getInstance().getRelatedToEMS()) return;
        Intent intent = new Intent(AppLifecycle.getApplication(), HeartbeatService.class);
        intent.setAction(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        //连接 Service
        AppLifecycle.getApplication().bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && "com.quatabex.ytmb.action.HeartbeatServiceStart".equals(action)) {
                AppLifecycle.getApplication().startForegroundService(intent);
            } else {
                AppLifecycle.getApplication().startService(intent);
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * The value -2 fails the WORKING check in reconnectHeartbeat, so reconnects are ignored until
     * scheduleHeartbeat or stopHeartbeat overwrites the state.
     */
    public static void disableHeartbeat() {
        heartbeatState = CONNECT_STATE_INVALID;
    }

    /**
     * A single static connection is used for every bind, so the messenger fields always reflect
     * the latest connect or disconnect.
     */
    private static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceMessenger = new Messenger(service);
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
            serviceBound = false;
        }
    };
    /**
     * Registered once in ensureFloatWindow and removed in onDestroy.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            super.onCallStateChanged(state, phoneNumber);
            handleCallState(state, phoneNumber);
        }
    };

    /**
     * Maps listener states: idle hides the mark, while off-hook and ringing both show it; any
     * other state is ignored.
     */
    public void handleCallState(int state, String phoneNumber) {
        LogUtils.logObject("测试数据监听:" + state + "号码:" + phoneNumber);
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                hidePhoneMark(phoneNumber);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                showPhoneMark(phoneNumber);
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                showPhoneMark(phoneNumber);
                break;
        }
    }

    /**
     * True between reconnectHeartbeat and resetReconnect; while it is set, a tick treats a 5192
     * response as a retry.
     */
    private boolean reconnecting = false;
    /**
     * Counts down once per 5192 reply in reconnect mode; reconnectHeartbeat sets it back to 5.
     */
    private int reconnectRetries = 5;
    /**
     * Read only when scheduleHeartbeat builds a schedule, so a new value takes effect only after a
     * restart: 30 s at first, 2 s in reconnect mode and 60 s after resetReconnect.
     */
    private int heartbeatInterval = 1000 * 30;


    /**
     * Prefers Intent.EXTRA_PHONE_NUMBER and falls back to the incoming number. If neither is
     * present, or the state is blank, nothing happens. Example: state RINGING, incoming "123" and
     * no outgoing number gives number "123", which then shows the mark.
     */
    public void handlePhoneCallIntent(Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            // phoneNum reads the same extra as phoneNumber below and is only logged.
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            String phoneNum = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            String key = TelephonyManager.EXTRA_INCOMING_NUMBER;
            Bundle bundle = intent.getExtras();
            String phoneNumber = bundle.getString(key);
            String phoneCall = bundle.getString(Intent.EXTRA_PHONE_NUMBER);
            LogUtils.logObject("电话号码\n" + phoneNum + "\n" + phoneNumber + "\n" + phoneCall);
            if (!StringUtils.isBlank(state)) {
                String number = StringUtils.isBlank(phoneCall) ? StringUtils.isBlank(phoneNumber) ? "" : phoneNumber : phoneCall;
                if (!StringUtils.isBlank(number)) {
                    handlePhoneStateBroadcast(state, number);
                }
            }
        }
    }

    /**
     * Same mapping as handleCallState, but for the string states a broadcast intent carries.
     */
    public void handlePhoneStateBroadcast(String phoneState, String phoneNumber) {
        LogUtils.logObject("测试数据广播:" + phoneState + "号码:" + phoneNumber);

        if (TelephonyManager.EXTRA_STATE_IDLE.equals(phoneState)) {//电话空闲
            hidePhoneMark(phoneNumber);
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(phoneState)) {//电话接起
            showPhoneMark(phoneNumber);
        } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(phoneState)) {//电话响铃

            showPhoneMark(phoneNumber);
        }
    }

    /**
     * The plain action restarts the heartbeat unless a WebActivity is current. Start resets the
     * state to NONE and restarts. Reconnect and Stop call their methods, and the phone-call action
     * reads call extras. Unknown actions are ignored. The action must be non-null; onStartCommand
     * ensures this.
     */
    public void handleAction(Intent intent, String action) {
        if (action.equals("com.quatabex.ytmb.action.HeartbeatService")) {
            try {
                if ((ActivityStack.getInstance().getCurrentActivity() instanceof WebActivity) == false) {
                    restartHeartbeat();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.equals("com.quatabex.ytmb.action.HeartbeatServiceStart")) {
            heartbeatState = CONNECT_STATE_NONE;
            restartHeartbeat();
        } else if (action.equals("com.quatabex.ytmb.action.HeartbeatServiceReconnect")) {
            reconnectHeartbeat();
        } else if (action.equals("com.quatabex.ytmb.action.HeartbeatServiceStop")) {
            stopHeartbeat();
        } else if (action.equals("com.quatabex.ytmb.action.actionPhoneCall")) {
            handlePhoneCallIntent(intent);
        }
    }

    /**
     * Synchronized on this instance so that a stop and the following schedule from different
     * threads do not interleave; the old scheduler is shut down before a new one replaces the
     * static field.
     */
    public synchronized void restartHeartbeat() {
        stopHeartbeat();
        scheduleHeartbeat();
    }

    /**
     * Ignored if a reconnect is already running or no schedule is working. It switches to a 2 s
     * interval with 5 retries and restarts, so the shorter interval applies at once.
     */
    public void reconnectHeartbeat() {
        if (reconnecting) {
            return;
        }
        if (heartbeatState != CONNECT_STATE_WORKING)
            return;
        reconnecting = true;
        heartbeatInterval = 1000 * 2;//沙盒状态时定时循环每2秒一次
        reconnectRetries = 5;
        restartHeartbeat();
    }

    /**
     * Leaves the running schedule unchanged; callers restart it so the 60 s interval takes effect.
     */
    public void resetReconnect() {
        reconnecting = false;
        heartbeatInterval = 1000 * 60;
    }

    /**
     * Skipped entirely while RelatedToEMS is set, and heartbeatState then keeps its old value.
     * Otherwise the first tick comes after 1 ms and the next ones at a fixed rate of
     * heartbeatInterval ms.
     */
    public void scheduleHeartbeat() {
        if (CacheHelper.getInstance().getRelatedToEMS())
            return;
        heartbeatScheduler = Executors.newScheduledThreadPool(1);
        heartbeatScheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any of these conditions ends the heartbeat. Shutting down this tick's own
                    // scheduler means no further ticks run.
                    if (CacheHelper.getInstance().getLoginUser() == null || CacheHelper.getInstance().getRelatedToEMS()
                            || EMSAPIBusiHelper.getInstance().GetEmsServerState() == 1 || BusHelper.GetIsLoginMiss()) {
                        //用户已退出
                        stopHeartbeat();
                        return;
                    }

                    //心跳协议
                    JResult result = sendHeartbeat();
                    LogUtils.logObject("线程ID" + Thread.currentThread().getId() + "\n沙盒状态" + reconnecting + "\n" + "当前activity：" + getCurrentActivity() + "\n心跳结果" + JSON.toJSONString(result) + "\n");

                    if (result.isOk()) {
                        // Saved before resetReconnect clears the flag, so the restart below can
                        // still tell that this tick ended a reconnect.
                        boolean reconnected = reconnecting;
                        if (reconnecting) {
                            resetReconnect();
                        }
                        if (PurviewHelper.getInstance().emsVersionValidate(31808363)) {
                            try {
                                // The Datas string in ResponseData is parsed as the user's online
                                // status; a parse failure is logged and the rest of the tick goes
                                // on.
                                EMSUserOnlineStatus emsUserOnlineStatus = JSON.parseObject(result.ResponseData.getString("Datas"), EMSUserOnlineStatus.class);

                                if (emsUserOnlineStatus != null) {
                                    boolean flag = true;
                                    String remindMsg = "";
                                    // Statuses 30, 50, 60 and 70 clear flag and force a logout
                                    // with their message. Status 20 sets a message but keeps flag
                                    // true, so it is not logged out. Example: 50 leads to
                                    // logoutAndReLogin with the locked message, and the second
                                    // switch then matches nothing.
                                    switch (emsUserOnlineStatus.UserStatus) {
                                        case 20:
                                            remindMsg = "当前用户已离线，请重新登录！";
                                            break;
                                        case 30:
                                            flag = false;
                                            remindMsg = "当前用户已被注销，请重新登录！";
                                            break;
                                        case 50:
                                            flag = false;
                                            remindMsg = "当前用户已被锁定，请联系管理员！";
                                            break;
                                        case 60:
                                            flag = false;
                                            remindMsg = "当前用户已被离职，请联系管理员！";
                                            break;
                                        case 70:
                                            flag = false;
                                            remindMsg = "当前用户登录密码已被变更，请重新登录！";
                                            break;
                                        case 40:
                                            break;
                                    }
                                    if (!flag) {
                                        Navigator.logoutAndReLogin(ActivityStack.findTopActivity(), "ERROR_EMS_HEARTBEAT", remindMsg);
                                    }
                                    // Statuses 20 and 40 start a fresh sign-in instead of a
                                    // logout; other values do nothing here.
                                    switch (emsUserOnlineStatus.UserStatus) {
                                        case 20:
                                        case 40:
                                            LoginBusioperator.reLogin(ActivityStack.findTopActivity(), null);
                                            break;
                                    }
                                }
                            } catch (Exception e) {
                                LogUtils.logException(e);
                            }

                        }
                        // Restarting after a successful reconnect applies the 60 s interval set by
                        // resetReconnect. Because reconnecting is already false, the reconnect
                        // block below is skipped on this tick.
                        if (reconnected) {
                            restartHeartbeat();
                        }
                    }

                    // In reconnect mode, each "5192" response refreshes the server and uses up one
                    // of the 5 retries. After five such ticks, about 10 s at 2 s, it gives up,
                    // posts WEB_STATE_RECONNECT_FAIL and reschedules at the 60 s interval. Any other code ends reconnect mode, signs in
                    // again and reschedules at the 60 s interval.
                    if (reconnecting) {
                        if ("5192".equals(result.ResponseCode)) {
                            UserApi.getInstance().fetchEmsNServer();
                            reconnectRetries--;
                            if (reconnectRetries <= 0) {
                                resetReconnect();
                                EventHelper.post("WEB_STATE_RECONNECT_FAIL");
                                restartHeartbeat();
                            }
                        } else {
                            // Reached only for a failed result whose code is not 5192, since a
                            // successful result has already cleared reconnecting above.
                            resetReconnect();
                            UserApi.getInstance().fetchEmsNServer();
                            // The sign-in runs on the scheduler thread before the restart, and its
                            // outcome is posted as an event for listeners.
                            JResult signInResult = EMSAPIBusiHelper.getInstance().UserSignIn(getCurrentActivity(), true, "Heartbeat");
                            if (signInResult.isOk()) {
                                EventHelper.post("WEB_STATE_RECONNECT_SUCCESS");
                            } else {
                                EventHelper.post("WEB_STATE_RECONNECT_FAIL", signInResult.ResponseMessage);
                            }
                            restartHeartbeat();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logException(e);
                }
            }
        }, 1, heartbeatInterval, TimeUnit.MILLISECONDS);
        // Set after scheduling, so handleAction and reconnectHeartbeat see WORKING only once a
        // schedule exists.
        heartbeatState = CONNECT_STATE_WORKING;
    }

    /**
     * shutdownNow interrupts a tick that is running and cancels the rest. The field keeps the old
     * scheduler, so calling this again is harmless.
     */
    public void stopHeartbeat() {
        try {
            heartbeatState = CONNECT_STATE_NONE;
            if (heartbeatScheduler != null) {
                heartbeatScheduler.shutdownNow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The call listener is removed and the overlay destroyed only if ensureFloatWindow created the
     * overlay; the foreground notification is removed in every case.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventHelper.unregister(this);
        stopHeartbeat();
        if (phoneMarkView != null) {
            TelephonyManager telManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telManager != null) {
                telManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneMarkView.destroy();
            phoneMarkView = null;
        }
        stopForeground(true);
    }

    /**
     * An intent with a null or blank action is only logged. For the Start action, startForeground
     * runs first, before the action is handled, to follow the startForegroundService call. The
     * returned start mode is Service's default.
     */
    @Override
    public int onStartCommand(Intent i, int flags, int startId) {
        LogUtils.logObject("开始注册服务");
        if (i != null && !StringUtils.isBlank(i.getAction())) {
            LogUtils.logObject("心跳服务" + i.getAction() + ":" + flags + ":" + startId);
            if ("com.quatabex.ytmb.action.HeartbeatServiceStart".equals(i.getAction())) {
                startForegroundNotification();
            }
            ensureFloatWindow();
            if (i != null && !StringUtils.isBlank(i.getAction())) {
                handleAction(i, i.getAction());
            }
            EventHelper.register(this);
        }
        return super.onStartCommand(i, flags, startId);
    }

    /**
     * A no-op until ensureFloatWindow has created the overlay.
     */
    public void hidePhoneMark(String phoneNumber) {
        if (phoneMarkView != null) {
            phoneMarkView.hide(phoneNumber, true);
        }
    }

    /**
     * 确保悬浮框存在切有权限
     */
    public void ensureFloatWindow() {
        try {
            // The overlay and call listener are set up once per service instance. create() is
            // attempted on every call while overlay permission is granted.
            if (phoneMarkView == null) {
                phoneMarkView = PhoneMarkView.getInstance().init();
                TelephonyManager telManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (telManager != null) {
                    telManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }
            }
            if (FloatWindowManager.getInstance().checkPermission(getApplicationContext())) {
                phoneMarkView.create();
                LogUtils.logObject("悬浮框创建成功");
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * Also a no-op before ensureFloatWindow has run.
     */
    public void showPhoneMark(String phoneNumber) {
        // Only while the incoming-call switch (设置 → 来电管理) is on.
        if (phoneMarkView != null && CacheHelper.getInstance().getInComingCallState()) {
            phoneMarkView.show(phoneNumber, true);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding gets no binder from this service; it is driven through start commands instead.
        return null;
    }

    /**
     * Null until ensureFloatWindow runs, and set back to null in onDestroy.
     */
    private PhoneMarkView phoneMarkView;

    /**
     * Refreshes the current user's unfinished take/send deliveries from the EMS server on the
     * network executor; the callback, if any, hears the answer on the main thread.
     */
    public static void onConfigEvent(JsonCallback jsonCallback) {
        SingletonAppExecutors.getInstance().postNetworkIO(new Runnable() {
            @Override
            public void run() {
                // The request is sent even when there is no callback; with a null callback the
                // result is simply dropped.
                final JResult result = EMSAPIBusiHelper.getInstance().GetCurUserNoFinishSendAndGet(getCurrentActivity());
                if (jsonCallback == null) {
                    return;
                }
                SingletonAppExecutors.getInstance().postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the JResult fields are copied into a BaseModel; otherwise
                        // onError gets the result's message, or a fixed text when the result is
                        // null.
                        if (result != null && result.isOk()) {
                            BaseModel<Object> model = new BaseModel<>();
                            model.ResponseCode = result.ResponseCode;
                            model.ResponseMessage = result.ResponseMessage;
                            model.ResponseData = result.ResponseData;
                            jsonCallback.onSuccess(model);
                        } else {
                            jsonCallback.onError(result == null ? "获取未完成取送单异常。" : result.ResponseMessage);
                        }
                    }
                });
            }
        });
    }

    /**
     * The trace heartbeat events: start refreshes the unfinished deliveries while the trace switch
     * is on; stop ends the running trace.
     */
    @SuppressLint("WrongConstant")
    public void onEventMainThread(PostedEvent event) {
        // Flags are checked in order, so an event with both flags set is handled only as a start.
        if (event.isFlagSet("STAR_TRAC_EHEARTBEAT_SERVICE")) {
            if (CacheHelper.getInstance().getTraceServiceState()) {
                onConfigEvent(null);
            }
        } else if (event.isFlagSet("STOP_TRAC_EHEARTBEAT_SERVICE")) {
            // Stopping the trace leaves the heartbeat schedule untouched.
            DeliveryNotification.getInstance().stopTrace();
        }
    }
}
