/*
 * Screen-size helpers and window dimming: the size getters read the system display metrics in
 * pixels, and setWindowAlpha finds the activity behind a context and changes its window's alpha
 * and dim flag.
 */
package com.quatabex.ytmb.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.WindowManager;

public class ScreenUtils {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Dims (alpha below 1) or restores the window of the activity behind the context, e.g. while a
     * popup is open.
     */
    public static void setWindowAlpha(Context context, float alpha) {
        // Walks down wrapper contexts, such as a theme wrapper around an activity, until an
        // Activity or a non-wrapper context is reached.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        // Only exactly 1f counts as restored; any other value, even 0.99, keeps the dim flag.
        if (alpha == 1f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(params);
    }
}
