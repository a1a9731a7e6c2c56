package com.quatabex.ytmb.widget.pagerLayoutManager;

import android.util.Log;

/**
 * Shared settings of the paged grid: debug logging, the fling speed that turns a page, and the
 * smooth scroll speed.
 */
public class PagerConfig {

    private static final String TAG = "PagerGrid";
    private static boolean sShowLog = false;
    private static int sFlingThreshold = 1000;
    private static float sMillisecondsPerInch = 60f;

    public static void setShowLog(boolean showLog) {
        sShowLog = showLog;
    }

    public static int getFlingThreshold() {
        return sFlingThreshold;
    }

    public static float getMillisecondsPerInch() {
        return sMillisecondsPerInch;
    }

    public static void Logi(String msg) {
        if (sShowLog) {
            Log.i(TAG, msg);
        }
    }
}
