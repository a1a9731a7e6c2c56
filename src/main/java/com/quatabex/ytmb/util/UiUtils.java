/*
 * Provides small view and device helpers: a colour lookup, a notification sound with vibration, a
 * triple-click detector, margin setting, visibility toggling and vibration. Most of them catch
 * their exceptions, so a failure only logs or prints and does not reach the caller.
 */
package com.quatabex.ytmb.util;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

public class UiUtils {
    /**
     * Holds the last three click times, oldest first. The array is shared by every caller of
     * handleDoubleClick, so clicks on different views count together.
     */
    private static final long[] clickTimestamps = new long[3];

    public static int getColor(Context context, int color) {
        return ContextCompat.getColor(context, color);
    }

    /**
     * description：提示音与震动
     */
    public static void playNotificationSound(Context context) {
        try {
            Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Gives the system UI package read access to the default notification sound before it
            // is played.
            context.grantUriPermission("com.android.systemui", notificationUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Ringtone ringtone = RingtoneManager.getRingtone(context, notificationUri);
            // getRingtone can return null. The resulting exception is caught, and the vibration is
            // then skipped.
            ringtone.play();
            vibrate2(context, 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * description：500ms内连续点击三次时触发
     */
    public static void handleDoubleClick(View.OnClickListener listener) {
        // Shifts the times left, dropping the oldest, and writes the current time at the end. The
        // listener fires when the oldest of the three is within 500 ms of now. For example, clicks
        // at 1000, 1200 and 1400 pass, because 1000 is at least 900. The array is not cleared
        // afterward, so a fourth click within 500 ms of the second also fires. The listener
        // receives a null view.
        System.arraycopy(clickTimestamps, 1, clickTimestamps, 0, clickTimestamps.length - 1);
        //获取最后一个值，即当前时间
        clickTimestamps[clickTimestamps.length - 1] = SystemClock.uptimeMillis();
        if (clickTimestamps[0] >= (SystemClock.uptimeMillis() - 500)) {
            if (listener != null) {
                listener.onClick(null);
            }
        }
    }

    /**
     * Applies the same value to all four sides.
     */
    public static void setMargins(View view, int dpMarginSize) {
        setMargins(view, dpMarginSize, dpMarginSize, dpMarginSize, dpMarginSize);
    }

    /**
     * Parameters are in the order top, right, bottom, left. The values are written as given into
     * the layout params, which hold pixels, so no dp conversion happens here. Params of any other
     * type are left unchanged, but a layout pass is still requested.
     */
    public static void setMargins(View view, int topDp, int rightDp, int bottomDp, int leftDp) {
        try {
            if (view != null) {
                if (view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.topMargin = topDp;
                    layoutParams.rightMargin = rightDp;
                    layoutParams.bottomMargin = bottomDp;
                    layoutParams.leftMargin = leftDp;
                } else if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.topMargin = topDp;
                    layoutParams.rightMargin = rightDp;
                    layoutParams.bottomMargin = bottomDp;
                    layoutParams.leftMargin = leftDp;
                } else if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.topMargin = topDp;
                    layoutParams.rightMargin = rightDp;
                    layoutParams.bottomMargin = bottomDp;
                    layoutParams.leftMargin = leftDp;
                }
                view.requestLayout();
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    public static void setVisible(View view, boolean isVisible) {
        if (view != null) {
            // GONE, not INVISIBLE, so a hidden view takes up no space in its layout.
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * description：震动
     */
    @SuppressWarnings("deprecation")
    public static void vibrate2(Context context, long milliseconds) {
        try {
            // A missing vibrator service or a missing vibrate permission throws here. The
            // exception is caught and only printed.
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
