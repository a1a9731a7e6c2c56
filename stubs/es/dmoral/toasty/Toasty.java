/*
 * Stand-in for Toasty (es.dmoral.toasty, JitPack only): builds real android Toasts for the
 * error / normal / success / warning styles; the style shows as a tinted background.
 * The caller shows the returned Toast.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {
    private static final int ERROR_COLOR = Color.parseColor("#D50000");
    private static final int SUCCESS_COLOR = Color.parseColor("#388E3C");
    private static final int WARNING_COLOR = Color.parseColor("#FFA900");
    private static final int NORMAL_COLOR = Color.parseColor("#353A3E");

    public static Toast normal(Context context, CharSequence message, int duration) {
        return custom(context, message, NORMAL_COLOR, duration);
    }

    /**
     * withIcon is ignored in this stub, as in success and warning; Toasty shows the style's icon
     * beside the text when it is true.
     */
    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, ERROR_COLOR, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, SUCCESS_COLOR, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return custom(context, message, WARNING_COLOR, duration);
    }

    public static Toast custom(Context context, CharSequence message, int tintColor, int duration) {
        TextView view = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad * 2, pad, pad * 2, pad);
        view.setTextColor(Color.WHITE);
        view.setText(message);
        GradientDrawable background = new GradientDrawable();
        background.setColor(tintColor);
        background.setCornerRadius(pad * 2);
        view.setBackground(background);
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        toast.setView(view);
        return toast;
    }

    public static class Config {
        private static final Config INSTANCE = new Config();

        public static Config getInstance() {
            return INSTANCE;
        }

        /**
         * Empty in this stub; Toasty's apply stores the configured settings for the toasts made
         * afterwards.
         */
        public void apply() {
        }
    }
}
