/*
 * Shows and dismisses dialogs. Each dismiss method posts its work to the main thread through
 * SingletonAppExecutors. There it checks for null, then dismisses, printing and swallowing any
 * exception. The MaterialDialog show methods build a dialog from the arguments. All of them except
 * showDialogWithContext first skip the dialog when the Activity is null, destroyed or finishing.
 * showConfirmDialog and showConfirmDialogWithCancel pass fixed prompt, confirm and cancel texts to
 * showDialogWithButtons. Every MaterialDialog show method returns null whether or not a dialog was
 * shown, so callers can't keep a handle from these calls. Progress dialogs are shown through
 * ProgressDialogFragment instead.
 */
package com.quatabex.ytmb.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.Spanned;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.widget.ProgressDialogFragment;

/**
 * @desc: 对话框
 */
@SuppressWarnings("ConstantConditions")
public class DialogUtils {
    /**
     * 关闭对话框
     *
     * @param progressDialog 对话框
     */
    public static void dismissProgressDialog(final ProgressDialog progressDialog) {
        // Posting lets this be called from any thread. The null check runs later, inside the
        // posted Runnable.
        SingletonAppExecutors.getInstance().postMainThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * 对话框
     */
    public static void dismissAppCompatDialog(final androidx.appcompat.app.AlertDialog dialog) {
        // Same flow as dismissProgressDialog, for an AppCompat AlertDialog.
        SingletonAppExecutors.getInstance().postMainThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 对话框
     */
    public static void dismissFragmentDialog(final DialogFragment fragment) {
        SingletonAppExecutors.getInstance().postMainThread(new Runnable() {
            @Override
            public void run() {
                if (fragment != null) {
                    try {
                        // Allowing state loss lets dismissal go ahead even after the host has
                        // saved its instance state.
                        fragment.dismissAllowingStateLoss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 关闭对话框
     *
     * @param dialog 对话框
     */
    public static void dismissMaterialDialog(final MaterialDialog dialog) {
        // Same posted, null-checked and exception-swallowing flow as the other dismiss methods.
        SingletonAppExecutors.getInstance().postMainThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 显示加载进度
     *
     * @param fragmentCompactActivity 组件Activity
     * @param title                   标题
     * @param message                 提示消息
     * @param cancelable              可取消的
     */
    public static ProgressDialogFragment
    showProgressDialog(Activity fragmentCompactActivity, String title, String message, boolean cancelable) {
        // A null Activity returns null without showing anything. Otherwise the result of
        // ProgressDialogFragment.show is passed back.
        if (fragmentCompactActivity == null) {
            return null;
        }
        return ProgressDialogFragment.show(fragmentCompactActivity, title, message, cancelable);
    }

    /**
     * 显示确认对话框，取消按钮无回调
     *
     * @param activity         活动对象
     * @param showMessage      消息
     * @param positiveCallback 回调
     */
    public static MaterialDialog
    showConfirmDialog(Activity activity, final String showMessage, MaterialDialog.SingleButtonCallback positiveCallback) {
        // Passing a null negative callback means the cancel button only closes the dialog.
        return showDialogWithButtons(activity, "提示", showMessage, "确定", "取消", positiveCallback, null);
    }

    /**
     * 显示带取消的确认对话框
     *
     * @param activity         活动对象
     * @param showMessage      消息
     * @param positiveCallback 回调
     */
    public static MaterialDialog
    showConfirmDialogWithCancel(Activity activity, final String showMessage,
                                MaterialDialog.SingleButtonCallback positiveCallback,
                                MaterialDialog.SingleButtonCallback negativeCallback) {
        // Same fixed texts as showConfirmDialog, but the cancel button also runs negativeCallback.
        return showDialogWithButtons(activity, "提示", showMessage, "确定", "取消", positiveCallback, negativeCallback);
    }

    /**
     * 显示单按钮对话框
     *
     * @param activity         活动对象
     * @param showMessage      消息
     * @param btnText          提示
     * @param positiveCallback 回调
     */
    public static MaterialDialog
    showSingleButtonDialog(Activity activity, final String showMessage, String btnText,
                           final MaterialDialog.SingleButtonCallback positiveCallback) {
        // Showing a dialog on a destroyed or finishing Activity is skipped, so late callbacks do
        // nothing.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.title("提示");
            builder.content(showMessage);
            builder.positiveText(btnText);
            builder.onPositive(positiveCallback);
            MaterialDialog dialog = builder.build();
            dialog.show();
        }
        // Null in both branches, so the built dialog is never handed back.
        return null;
    }


    /**
     * 显示带标题的对话框
     *
     * @param activity         活动对象
     * @param title            标题
     * @param showMessage      消息
     * @param btnText          提示
     * @param positiveCallback 回调
     */
    public static MaterialDialog
    showDialogWithTitle(Activity activity, final String title, final String showMessage, String btnText,
                        final MaterialDialog.SingleButtonCallback positiveCallback) {
        // Same lifecycle guard and single button as showSingleButtonDialog, with the caller's
        // title in place of the fixed one.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.title(title);
            builder.content(showMessage);
            builder.positiveText(btnText);
            builder.onPositive(positiveCallback);
            MaterialDialog dialog = builder.build();
            dialog.show();
        }
        return null;
    }

    /**
     * 显示标题他两个按钮
     *
     * @param activity         活动对象
     * @param title            文档标题
     * @param showMessage      消息
     * @param btnText          提示
     * @param positiveCallback 回调
     */
    public static MaterialDialog
    showDialogWithButtons(Activity activity, final String title, final String showMessage, String btnText,
                          String negativeButton,
                          final MaterialDialog.SingleButtonCallback positiveCallback, MaterialDialog.SingleButtonCallback negativeCallback) {
        // Both buttons are set on the builder. Either callback may be null, and then that button
        // only closes the dialog.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.title(title);
            builder.content(showMessage);
            builder.positiveText(btnText);
            builder.onPositive(positiveCallback);
            builder.negativeText(negativeButton);
            builder.onNegative(negativeCallback);
            MaterialDialog dialog = builder.build();
            dialog.show();
        }
        return null;
    }

    /**
     * 显示带文字格式的对话框
     *
     * @param activity         活动对象
     * @param title            标题
     * @param showMessage      消息
     * @param btnText          提示
     * @param positiveCallback 回调
     */
    public static MaterialDialog
    showSpannedDialog(Activity activity, String title, Spanned showMessage,
                      String btnText, MaterialDialog.SingleButtonCallback positiveCallback) {
        // The message is passed as a Spanned, so its styling spans reach the dialog content.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.title(title);
            builder.content(showMessage);
            builder.positiveText(btnText);
            builder.onPositive(positiveCallback);
            MaterialDialog dialog = builder.build();
            dialog.show();
        }
        return null;
    }

    /**
     * 显示可设置是否可取消的对话框
     *
     * @param activity         活动对象
     * @param title            标题
     * @param showMessage      消息
     * @param btnText          提示
     * @param positiveCallback 回调
     */
    public static MaterialDialog
    showCancelableDialog(Activity activity, String title, String showMessage, String btnText,
                         String negativeButton,
                         boolean cancelable,
                         MaterialDialog.SingleButtonCallback positiveCallback,
                         MaterialDialog.SingleButtonCallback negativeCallback) {
        // Same lifecycle guard as the other show methods.
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.title(title);
            builder.content(showMessage);
            builder.positiveText(btnText);
            // One flag controls both back-button cancel and touch-outside cancel. They can't be
            // set separately here.
            builder.cancelable(cancelable);
            builder.canceledOnTouchOutside(cancelable);
            builder.onPositive(positiveCallback);

            builder.negativeText(negativeButton);
            builder.onNegative(negativeCallback);
            MaterialDialog dialog = builder.build();
            dialog.show();
        }
        return null;
    }

    /**
     * 显示带按钮对话框
     *
     * @param activity         活动
     * @param showMessage      消息
     * @param btnText          提示
     * @param positiveCallback 回调
     */
    public static MaterialDialog
    showDialogWithContext(Context activity, final String title, final String showMessage, String btnText,
                          String negativeText,
                          final MaterialDialog.SingleButtonCallback positiveCallback, MaterialDialog.SingleButtonCallback negativeCallback) {
        // Unlike the Activity overloads, there is no lifecycle guard. Any Context is used as
        // given, and the dialog is shown at once.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title(title);
        builder.content(showMessage);
        builder.positiveText(btnText);
        builder.onPositive(positiveCallback);
        builder.negativeText(negativeText);
        builder.onNegative(negativeCallback);
        MaterialDialog dialog = builder.build();
        dialog.show();
        // Returns null even though the dialog was built and shown.
        return null;
    }
}
