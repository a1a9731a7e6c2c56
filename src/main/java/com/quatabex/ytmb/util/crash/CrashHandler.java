package com.quatabex.ytmb.util.crash;

import android.os.Looper;

/**
 * Global exception guard. Installed as the default uncaught-exception handler: an exception that
 * kills a worker thread is reported and the app keeps running; one that reaches the top of the
 * main thread puts the main thread back into its message loop ("safe mode"), where every later
 * exception is caught and reported instead of ending the process.
 */
public final class CrashHandler {
    private static CrashListener listener;
    private static boolean installed;
    private static boolean safeMode;

    public static synchronized void install(CrashListener crashListener) {
        listener = crashListener;
        if (installed) {
            return;
        }
        installed = true;
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                if (thread == Looper.getMainLooper().getThread() && !safeMode) {
                    enterSafeMode(throwable);
                } else if (listener != null) {
                    listener.onUncaughtException(thread, throwable);
                }
            }
        });
    }

    /**
     * Runs on the main thread, which would end after this handler; it loops on instead.
     */
    private static void enterSafeMode(Throwable first) {
        safeMode = true;
        if (listener != null) {
            listener.onSafeModeEntered();
        }
        report(first);
        while (true) {
            try {
                Looper.loop();
            } catch (Throwable throwable) {
                report(throwable);
            }
        }
    }

    private static void report(Throwable throwable) {
        if (listener == null) {
            return;
        }
        if (isDrawingOrLaunching(throwable)) {
            listener.onBlackScreen(throwable);
        } else {
            listener.onExceptionCaught(throwable);
        }
    }

    /**
     * True when the exception came out of a frame draw (Choreographer) or an activity life-cycle
     * step run by ActivityThread.
     */
    private static boolean isDrawingOrLaunching(Throwable throwable) {
        for (StackTraceElement element : throwable.getStackTrace()) {
            String className = element.getClassName();
            if ("android.view.Choreographer".equals(className)
                    || ("android.app.ActivityThread".equals(className) && element.getMethodName().startsWith("handle"))
                    || "android.app.servertransaction.TransactionExecutor".equals(className)) {
                return true;
            }
        }
        return false;
    }
}
