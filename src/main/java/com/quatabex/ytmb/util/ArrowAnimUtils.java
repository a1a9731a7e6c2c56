package com.quatabex.ytmb.util;

import android.view.View;

/**
 * Turns an expand arrow: down = true points it down (0 degrees, section closed), false points it
 * up (180 degrees, section open).
 */
public class ArrowAnimUtils {
    public static void rotateArrow(View arrow, boolean down) {
        arrow.animate().rotation(down ? 0f : 180f).setDuration(200).start();
    }
}
