/*
 * Builds an animation that turns a view from 0 to 359 degrees around its centre at constant speed,
 * taking 2000 ms per turn and repeating until the animation is cleared or cancelled.
 */
package com.quatabex.ytmb.util;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class RotateAnimationUtils {
    public static Animation createRotateAnimation() {
        //Animation 是Android.view.animation.Animation.
        Animation rotate = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(2000);
        rotate.setRepeatCount(Animation.INFINITE);

        return rotate;
    }
}
