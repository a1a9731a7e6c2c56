// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting): easing curves for chart animations.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        Linear,
        EaseInQuad,
        EaseOutQuad,
        EaseInOutQuad,
        EaseInCubic,
        EaseOutCubic,
        EaseInOutCubic,
        EaseInQuart,
        EaseOutQuart,
        EaseInOutQuart
    }

    /** The eased fraction for a linear input fraction t in [0, 1]. */
    public static float getInterpolation(EasingOption option, float t) {
        switch (option) {
            case EaseInQuad:
                return t * t;
            case EaseOutQuad:
                return -t * (t - 2f);
            case EaseInOutQuad:
                return t < 0.5f ? 2f * t * t : -2f * t * t + 4f * t - 1f;
            case EaseInCubic:
                return t * t * t;
            case EaseOutCubic: {
                float u = t - 1f;
                return u * u * u + 1f;
            }
            case EaseInOutCubic:
                return t < 0.5f ? 4f * t * t * t : (t - 1f) * (2f * t - 2f) * (2f * t - 2f) + 1f;
            case EaseInQuart:
                return t * t * t * t;
            case EaseOutQuart: {
                float u = t - 1f;
                return -(u * u * u * u - 1f);
            }
            case EaseInOutQuart: {
                if (t < 0.5f) {
                    return 8f * t * t * t * t;
                }
                float u = t - 1f;
                return 1f - 8f * u * u * u * u;
            }
            default:
                return t;
        }
    }
}
