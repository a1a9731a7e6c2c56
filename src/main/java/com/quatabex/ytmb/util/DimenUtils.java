package com.quatabex.ytmb.util;

import android.content.res.Resources;

/**
 * dp to px on the device's density, with the sizes the views use most held ready in px.
 */
public class DimenUtils {
    public static int dp5 = dp2px(5);
    public static int dp8 = dp2px(8);
    public static int dp10 = dp2px(10);
    public static int dp15 = dp2px(15);
    public static int dp20 = dp2px(20);
    public static int dp48 = dp2px(48);
    public static int dp105 = dp2px(105);

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
