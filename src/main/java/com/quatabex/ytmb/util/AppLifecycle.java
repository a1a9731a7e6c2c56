/*
 * Holds the Application and a list of activities ordered by recent use, filled by lifecycle
 * callbacks that init registers. init must run before getApplication or getAppContext, which
 * otherwise throw a NullPointerException. Each create, start and resume moves the activity to the
 * list's end, and destroy removes it from the list and from ActivityStack. The firstResumed flag
 * marks foreground transitions: the first resume after it is cleared refreshes and verifies, and a
 * stop that leaves the main process out of the foreground clears it. A debug flag is also flipped
 * through toggleDebug.
 */
package com.quatabex.ytmb.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.quatabex.ytmb.busi.BusHelper;
import com.quatabex.ytmb.helper.EventHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class AppLifecycle {
    @SuppressLint("StaticFieldLeak")
    private static Application application;
    /**
     * Holds strong references, and an entry leaves only in onActivityDestroyed.
     */
    private static LinkedList<Activity> activityList = new LinkedList<>();
    static boolean debugEnabled;

    public static LinkedList<Activity> getActivityList() {
        return activityList;
    }

    public static Application getApplication() {
        Objects.requireNonNull(application, "u should init first");
        return application;
    }

    public static Context getAppContext() {
        Objects.requireNonNull(application, "u should init first");
        return application.getApplicationContext();
    }

    /**
     * Must be called once with the Application before any other method here is used.
     */
    public static void init(Application app) {
        application = app;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Looks for a process that both carries the package name and has FOREGROUND importance. It
     * returns false when the list is null or when an exception is caught.
     */
    public static boolean isMainProcessForeground() {
        boolean isForeground = false;
        try {
            ActivityManager mActivityManager = (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            String pkgName = getAppContext().getPackageName();
            List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            for (final ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(pkgName)
                        && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    isForeground = true;
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return isForeground;
    }

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Hides the title bar of every activity. The callback runs while the activity is still
            // being created, and the window feature must be requested before content is set.
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Pushing here keeps ActivityStack in step with creation. onActivityDestroyed later
            // removes the activity again.
            ActivityStack.getInstance().push(activity);
            trackActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedActivityCount++;
            trackActivity(activity);
        }

        //从后台回到前台后的首次resume时刷新并做安全校验
        @Override
        public void onActivityResumed(Activity activity) {
            // firstResumed starts false and is reset only when the app goes to the background. So
            // both the first resume after launch and every return to the foreground post
            // MAIN_REFRESH_APP and show the safety check.
            if (!firstResumed) {
                firstResumed = true;
                LogUtils.logObject("当前已经进入前台" + activity);
                EventHelper.post("MAIN_REFRESH_APP");
                BusHelper.showSafetyVerification(activity);
            }
            trackActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            startedActivityCount--;
            // Checks process importance rather than counting activities. When the user moves
            // between the app's own activities, the process stays foreground and the flag is kept.
            if (!isMainProcessForeground()) {
                firstResumed = false;
                LogUtils.logObject("当前已经进入后台");
                //更新Widget
                BusHelper.updateAppWidget(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Removes the activity from both the weak stack and the recency list, so neither keeps
            // a destroyed activity.
            ActivityStack.getInstance().finishActivity(activity);
            activityList.remove(activity);
        }
    };

    /**
     * Moves the activity to the end of the list. It returns early when the activity is already
     * last, and otherwise removes it and appends it, so it appears at most once. contains and
     * remove compare with equals and walk the list linearly.
     */
    static void trackActivity(Activity activity) {
        if (activityList.contains(activity)) {
            if (activityList.getLast().equals(activity)) return;
            activityList.remove(activity);
            activityList.addLast(activity);
        } else {
            activityList.addLast(activity);
        }
    }

    static boolean firstResumed;
    private static int startedActivityCount;

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Initialises the logger, then flips the flag and returns the new value.
     */
    public static boolean toggleDebug() {
        LogUtils.initLogger();
        return debugEnabled = !debugEnabled;
    }
}
