/*
 * Turns color resource ids into color ints through the application context from AppLifecycle. The
 * gray and blue primary colors are looked up once and then kept in static fields. Also builds
 * solid backgrounds with rounded corners.
 */
package com.quatabex.ytmb.util;

import android.graphics.drawable.GradientDrawable;

import androidx.core.content.ContextCompat;

import com.quatabex.ytmb.R;

public final class ColorResourceUtils {
    private static int grayPrimaryColor;
    private static int bluePrimaryColor;

    public static int getGrayPrimaryColor() {
        // Zero means "not looked up yet", so a color whose value is 0 (fully transparent) is
        // looked up again on every call.
        if (grayPrimaryColor == 0) {
            grayPrimaryColor = getColor(R.color.grayPrimary);
        }
        return grayPrimaryColor;
    }

    public static int getBluePrimaryColor() {
        if (bluePrimaryColor == 0) {
            bluePrimaryColor = getColor(R.color.bluePrimary);
        }
        return bluePrimaryColor;
    }

    public static GradientDrawable createRoundedDrawable(int fillColor, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(fillColor);
        return gradientDrawable;
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(AppLifecycle.getAppContext(), colorRes);
    }
}
