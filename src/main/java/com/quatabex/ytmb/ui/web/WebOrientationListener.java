/*
 * Turns device-tilt readings into requested screen orientations for a weakly held activity. open
 * starts sensing only if the device can detect orientation. Each reading in degrees maps to one of
 * four orientations, applied only when it differs from the current request, and close forces
 * portrait and stops sensing.
 */
package com.quatabex.ytmb.ui.web;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import java.lang.ref.WeakReference;

/**
 * H5方向监听器
 */
public class WebOrientationListener extends OrientationEventListener {

    private WeakReference<Activity> mActivityReference;

    public WebOrientationListener(Activity context) {
        super(context);
        this.mActivityReference = new WeakReference<>(context);
    }

    /**
     * The portrait reset happens only while the activity is alive, but disable always runs.
     */
    public void close() {
        try {
            if (this.mActivityReference.get() != null) {
                this.mActivityReference.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            disable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onOrientationChanged(int orientation) {
        try {
            // Exceptions, including one from an activity that has been collected, are caught and
            // printed.
            int ori = mActivityReference.get().getRequestedOrientation();
            // Below 45 or above 315 is portrait, 225–315 is landscape, 45–135 is reverse landscape
            // and 135–225 is reverse portrait; for example, 270 gives landscape. Exact boundaries
            // such as 45 or 135, and -1 when the device lies flat, match nothing.
            if (orientation >= 0 && orientation < 45 || orientation > 315) {
                if (ori != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && orientation != 9) {
                    mActivityReference.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else if (orientation > 225 && orientation < 315) {
                if (ori != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    mActivityReference.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (orientation > 45 && orientation < 135) {
                if (ori != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    mActivityReference.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            } else if (orientation > 135 && orientation < 225) {
                if (ori != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    mActivityReference.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void open() {
        try {
            if (canDetectOrientation()) {
                enable();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
