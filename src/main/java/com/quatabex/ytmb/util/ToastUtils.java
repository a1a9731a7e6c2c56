/*
 * Shows Toasty toasts in four styles through one helper that posts the work to the main thread.
 * The public methods differ only in style and duration. showLongToast, showShortToast, showError
 * and showFailure use the error style. show uses the plain style, showSuccess uses the success
 * style, and showWarning uses the warning style. A new toast cancels the one recorded before it.
 */
package com.quatabex.ytmb.util;

import android.widget.Toast;

import com.quatabex.ytmb.helper.SingletonAppExecutors;

public class ToastUtils {
    private static Toast toast;

    static {
        // Applies Toasty's configuration when the class loads, so it is in effect before the first
        // toast is built.
        es.dmoral.toasty.Toasty.Config.getInstance().apply();
    }

    private static final int STYLE_ERROR = 0;
    private static final int STYLE_NORMAL = 1;
    private static final int STYLE_SUCCESS = 2;
    private static final int STYLE_WARNING = 3;

    /**
     * The Toast is built and shown on the main thread. The static toast
     * field is only touched inside the posted Runnable, so every access is on the main thread.
     * Cancelling the previous one first keeps at most one toast on screen, the newest.
     */
    private static void showToastOnMainThread(final int style, final CharSequence text, final int duration) {
        //保证线程安全，在主线程中运行
        SingletonAppExecutors.getInstance().postMainThread(new Runnable() {
            @Override
            public void run() {
                Toast toastView;
                // A style other than the first three falls through to warning. The trailing true
                // asks Toasty to show the style's icon, which the plain style does not take.
                if (style == STYLE_ERROR) {
                    toastView = es.dmoral.toasty.Toasty.error(AppLifecycle.getApplication(), text, duration, true);
                } else if (style == STYLE_NORMAL) {
                    toastView = es.dmoral.toasty.Toasty.normal(AppLifecycle.getApplication(), text, duration);
                } else if (style == STYLE_SUCCESS) {
                    toastView = es.dmoral.toasty.Toasty.success(AppLifecycle.getApplication(), text, duration, true);
                } else {
                    toastView = es.dmoral.toasty.Toasty.warning(AppLifecycle.getApplication(), text, duration, true);
                }
                try {
                    //取消上一个Toast
                    if (toast != null) {
                        // Cancelling before showing means a quick series of calls leaves only the
                        // newest toast on screen.
                        toast.cancel();
                        toast = null;
                    }
                    if (toastView != null) {
                        toastView.show();
                        toast = toastView;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Despite its name, this uses the error style with a long duration.
     */
    public static void showLongToast(CharSequence text) {
        showToastOnMainThread(STYLE_ERROR, text, Toast.LENGTH_LONG);
    }

    public static void showShortToast(CharSequence text) {
        showToastOnMainThread(STYLE_ERROR, text, Toast.LENGTH_SHORT);
    }

    public static void showShortPlainToast(CharSequence text) {
        showToastOnMainThread(STYLE_NORMAL, text, Toast.LENGTH_SHORT);
    }

    /**
     * Uses the success style with a long duration.
     */
    public static void showLongStyledToast(CharSequence text) {
        showToastOnMainThread(STYLE_SUCCESS, text, Toast.LENGTH_LONG);
    }

    public static void showShortStyledToast(CharSequence text) {
        showToastOnMainThread(STYLE_SUCCESS, text, Toast.LENGTH_SHORT);
    }

    /**
     * Uses the warning style with a long duration.
     */
    public static void showLongToastVariant(CharSequence text) {
        showToastOnMainThread(STYLE_WARNING, text, Toast.LENGTH_LONG);
    }

    public static void show(CharSequence text) {
        showShortPlainToast(text);
    }

    public static void showError(CharSequence text) {
        showLongToast(text);
    }

    public static void showFailure(CharSequence text) {
        showLongToast(text);
    }

    public static void showSuccess(CharSequence text) {
        showShortStyledToast(text);
    }

    public static void showWarning(CharSequence text) {
        showLongToastVariant(text);
    }
}
