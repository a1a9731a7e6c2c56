package com.quatabex.ytmb.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard show / hide / toggle, and the window setting that keeps inputs above it.
 */
public class KeyboardUtils {
    private static InputMethodManager imm() {
        return (InputMethodManager) AppLifecycle.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Hides the keyboard of the activity behind the context, whichever view has the focus.
     */
    public static void hideKeyboard(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        imm().hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboardForView(View view) {
        view.clearFocus();
        imm().hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Focuses the view and opens the keyboard on it.
     */
    public static void showKeyboard(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        imm().showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void toggleKeyboard() {
        imm().toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * The screen opens with the keyboard hidden, and the content resizes when it opens.
     */
    public static void adjustContentForKeyboard(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
