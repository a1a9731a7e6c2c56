package com.quatabex.ytmb.util;

import com.alibaba.fastjson.JSON;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

/**
 * App log through orhanobut Logger under the tag "YTMB". Lines are written only while the debug
 * flag of AppLifecycle is on; exceptions are always written.
 */
public class LogUtils {
    private static final String TAG = "YTMB";

    /**
     * Replaces the adapters, so calling it again (as AppLifecycle.toggleDebug does) is safe.
     */
    public static void initLogger() {
        Logger.clearLogAdapters();
        Logger.addLogAdapter(new AndroidLogAdapter(PrettyFormatStrategy.newBuilder()
                .showThreadInfo(false)
                .methodCount(0)
                .tag(TAG)
                .build()) {
            @Override
            public boolean isLoggable(int priority, String tag) {
                return priority >= Logger.ERROR || AppLifecycle.isDebugEnabled();
            }
        });
    }

    public static void logObject(Object object) {
        Logger.d(object);
    }

    public static void logString(String message) {
        Logger.d(message);
    }

    public static void logMessage(String message) {
        Logger.i(message);
    }

    public static void log(String message) {
        Logger.d(message);
    }

    public static void debug(String message) {
        Logger.d(message);
    }

    public static void d(String message) {
        logString(message);
    }

    public static void e(Throwable throwable) {
        logException(throwable);
    }

    /**
     * Strings are logged as JSON text; other objects are serialised with fastjson first.
     */
    public static void logJson(Object object) {
        Logger.json(object instanceof String ? (String) object : JSON.toJSONString(object));
    }

    public static void logException(Throwable throwable) {
        Logger.e(throwable, throwable != null ? String.valueOf(throwable.getMessage()) : "null");
    }
}
