/*
 * Reports whether the app's own process is the one in the foreground, using the ActivityManager's
 * list of running processes.
 */
package com.quatabex.ytmb.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppForegroundUtils {
    /**
     * Decides on the first process whose importance is FOREGROUND: true only if its name equals
     * the package name. It returns false if no process is foreground, if the list is null or
     * empty, or if anything throws.
     */
    public static boolean isAppInForeground() {
        try {
            ActivityManager am = (ActivityManager) AppLifecycle.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes == null || processes.size() == 0) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return process.processName.equals(AppLifecycle.getApplication().getPackageName());
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return false;
    }
}
