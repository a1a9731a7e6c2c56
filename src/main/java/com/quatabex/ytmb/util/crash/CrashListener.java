package com.quatabex.ytmb.util.crash;

/**
 * What CrashHandler reports. onUncaughtException: a worker thread died of an exception (the app
 * keeps running). onSafeModeEntered: the main thread threw and now runs on in safe mode.
 * onExceptionCaught: an exception the safe-mode main loop caught. onBlackScreen: the main thread
 * threw while an activity was being drawn or started, so its window may be left blank.
 */
public abstract class CrashListener {
    protected abstract void onUncaughtException(Thread thread, Throwable throwable);

    protected abstract void onSafeModeEntered();

    protected abstract void onExceptionCaught(Throwable throwable);

    protected abstract void onBlackScreen(Throwable throwable);
}
