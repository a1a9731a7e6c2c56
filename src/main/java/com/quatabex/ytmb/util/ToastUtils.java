package com.quatabex.ytmb.util;

import android.widget.Toast;

import com.quatabex.ytmb.helper.SingletonAppExecutors;

public class ToastUtils {
    private static Toast toast;

    static {
        es.dmoral.toasty.Toasty.Config.getInstance().apply();
    }

    /**
     * The Toast is built on the caller's thread but shown on the main thread. The static toast
     * field is only touched inside the posted Runnable, so every access is on the main thread.
     * Cancelling the previous one first keeps at most one toast on screen, the newest.
     */
    private static void showToastOnMainThread(final Toast toastView) {
        //保证线程安全，在主线程中运行
        SingletonAppExecutors.getInstance().postMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //取消上一个Toast
                    if (toast != null) {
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

    public static void showLongToast(CharSequence text) {
        Toast toast = es.dmoral.toasty.Toasty.error(AppLifecycle.getApplication(), text, Toast.LENGTH_LONG, true);
        showToastOnMainThread(toast);
    }

    public static void showShortToast(CharSequence text) {
        Toast toast = es.dmoral.toasty.Toasty.error(AppLifecycle.getApplication(), text, Toast.LENGTH_SHORT, true);
        showToastOnMainThread(toast);
    }

    public static void showShortPlainToast(CharSequence text) {
        Toast toast = es.dmoral.toasty.Toasty.normal(AppLifecycle.getApplication(), text, Toast.LENGTH_SHORT);
        showToastOnMainThread(toast);
    }

    public static void showLongStyledToast(CharSequence text) {
        Toast toast = es.dmoral.toasty.Toasty.success(AppLifecycle.getApplication(), text, Toast.LENGTH_LONG, true);
        showToastOnMainThread(toast);
    }

    public static void showShortStyledToast(CharSequence text) {
        Toast toast = es.dmoral.toasty.Toasty.success(AppLifecycle.getApplication(), text, Toast.LENGTH_SHORT, true);
        showToastOnMainThread(toast);
    }

    public static void showLongToastVariant(CharSequence text) {
        Toast toast = es.dmoral.toasty.Toasty.warning(AppLifecycle.getApplication(), text, Toast.LENGTH_LONG, true);
        showToastOnMainThread(toast);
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
