// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): easing curves for chart animations.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseOutQuart
    }

    /** The eased fraction for a linear input fraction t in [0, 1]. */
    public static float getInterpolation(EasingOption option, float t) {
        switch (option) {
            case EaseOutQuart: {
                float u = t - 1f;
                return -(u * u * u * u - 1f);
            }
            default:
                return t;
        }
    }
}
