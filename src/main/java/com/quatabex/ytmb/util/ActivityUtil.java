package com.quatabex.ytmb.util;

import android.app.Activity;

/**
 * Screen setup for form screens: the soft keyboard starts hidden and the content resizes above it.
 */
public class ActivityUtil {
    public static void setup(Activity activity) {
        KeyboardUtils.adjustContentForKeyboard(activity);
    }
}
