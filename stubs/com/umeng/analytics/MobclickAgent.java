/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): no analytics service here, so
 * page and session events are not reported anywhere.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String viewName) {
    }

    public static void onPageEnd(String viewName) {
    }

    public static void onKillProcess(Context context) {
    }
}
