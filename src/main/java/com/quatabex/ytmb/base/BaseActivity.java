/*
 * Base activity that sets up shared behaviour for its subclasses. onCreate calls the setTaskTheme
 * hook and then setStateBar, which creates mImmersionBar for the status bar. initActionBar depends
 * on that field, so it must be called after onCreate. Each setContentView override binds
 * ButterKnife and keeps the Unbinder, and onDestroy releases it and unregisters the activity from
 * EventHelper. The remaining helpers cover toasts, dialogs, a single loading dialog held in
 * progressBar, permission requests and analytics pause and resume.
 */
package com.quatabex.ytmb.base;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.quatabex.ytmb.helper.ErrorMessageManager;
import com.quatabex.ytmb.helper.EventHelper;
import com.quatabex.ytmb.helper.Navigator;
import com.quatabex.ytmb.util.ColorResourceUtils;
import com.quatabex.ytmb.util.DialogUtils;
import com.quatabex.ytmb.util.KeyboardUtils;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.util.PermissionUtils;
import com.quatabex.ytmb.util.PermissionUtils.PermissionCallback;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.ToastUtils;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Alias of this, so anonymous callbacks such as the permission callback can pass the activity.
     */
    protected final BaseActivity context = this;
    protected DialogFragment progressBar;
    protected BaseActionBarWidget mActionBarWidget;
    protected ImmersionBar mImmersionBar;
    protected Unbinder mUnbinder;

    /**
     * Requests the camera permission. On denial it shows a long toast asking the user to check the
     * camera permission; when the permission is granted it opens the scan screen through
     * Navigator.
     */
    public void ShowQrScanActivity() {

        PermissionUtils.requestPermission(context, Manifest.permission.CAMERA, new PermissionCallback() {
            @Override
            public void onFail() {
                ToastUtils.showLongToast("无法获取摄像头数据，请检查是否已经打开摄像头权限。");
            }

            @Override
            public void onSuccess() {
                Navigator.openAliScan(BaseActivity.this.context);
            }
        });
    }
    /**
     * Asks for the storage permissions; the callback, when given, hears the answer.
     */
    public void RequestStrPermission(PermissionCallback callback){
        PermissionUtils.requestPermissions(context, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, callback);
    }
    /**
     * Empty hook that onCreate calls before the status bar is styled; subclasses override it to
     * change the theme at that point.
     */
    public void setTaskTheme(){
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTaskTheme();
        setStateBar();
    }

    public boolean activityIsAlive(){
        // False as soon as finish() has been called, not only after destruction, so async
        // callbacks can skip work on a closing activity.
        return !isDestroyed() && !isFinishing();
    }
    public int getColors(@ColorRes int id) {
        return ContextCompat.getColor(this, id);
    }

    public View getLayout(@LayoutRes int resId) {
        // Inflates with no parent, so the layout params declared on the root view of resId are not
        // applied until the view is added somewhere.
        return getLayoutInflater().inflate(resId, null);
    }

    public <T extends View> T getView(@IdRes int id) {
        return findViewById(id);
    }

    public void hideLoading() {
        DialogUtils.dismissFragmentDialog(progressBar);
    }

    public BaseActionBarWidget initActionBar(String title) {
        return initActionBar(title, true);
    }

    /**
     * Only the first call that finds the bar attaches it and registers it with mImmersionBar as
     * the title bar; later calls only change the title. If attach returns null the field stays
     * null, so the next call tries again. Any exception is printed and swallowed, and the method
     * returns the current field, which may be null.
     */
    public BaseActionBarWidget initActionBar(String title, boolean isImmersion) {
        try {
            if (mActionBarWidget == null) {
                mActionBarWidget = BaseActionBarWidget.attach(this, title);
                if (mActionBarWidget != null && isImmersion) {
                    mImmersionBar.titleBar(mActionBarWidget);
                    mImmersionBar.init();
                }
            }
            else {
                setActionBarTitle(title);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return mActionBarWidget;
    }

    public boolean isAlive() {
        return activityIsAlive();
    }

    public boolean isEmpty(String input) {
        return StringUtils.isBlank(input);
    }

    public BaseEmptyLayout loadingError(BaseEmptyLayout layout, Object error,
        BaseEmptyLayout.OnEmptyClickListener onEmptyClickListener) {
        // Fallback message kept if the lookup below throws. For example, a null error throws a
        // NullPointerException on toString(), so the user sees this default message.
        String errMsg = "未知异常";
        try
        {
            // error.toString() is passed both as the key and as the fallback argument of the
            // lookup.
            errMsg = ErrorMessageManager.getInstance().getMessage(error.toString(), error.toString());
        }catch (Exception e){
            e.printStackTrace();
        }

        ToastUtils.showLongToast(errMsg);
        // The same message is both toasted and shown in the layout's error state, together with
        // the retry listener.
        layout.showErrorMessage(errMsg, onEmptyClickListener);
        return layout;
    }

    @Override
    protected void onDestroy() {
        KeyboardUtils.hideKeyboard(this);
        // Unbinder.EMPTY is skipped because it has nothing to unbind; the field is cleared in both
        // cases.
        if (this.mUnbinder != null && this.mUnbinder != Unbinder.EMPTY) {
            this.mUnbinder.unbind();
        }
        this.mUnbinder = null;
        // Unregisters even when useEventBus was never called.
        EventHelper.unregister(this);
        super.onDestroy();

        // Logs the class name followed by a message marking it as destroyed, after super.onDestroy
        // has run.
        LogUtils.logMessage(getClass().toString() + "已经销毁");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each activity reports its pause and resume to MobclickAgent, so subclasses that override
        // these methods must call super.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public BaseActionBarWidget setActionBarTitle(String title) {
        if (mActionBarWidget != null) {
            mActionBarWidget.setTitle(title);
        }


        return mActionBarWidget;
    }


    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Binding right after the layout is set gives ButterKnife the views it injects; the
        // Unbinder replaces any earlier one without unbinding it.
        this.mUnbinder = ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.mUnbinder = ButterKnife.bind(this);
    }

    public void setStateBar() {
        // Creates the ImmersionBar instance that initActionBar reuses later, and gives the status
        // bar the app's primary blue color.
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.fitsSystemWindows(false);
        mImmersionBar.barColorInt(ColorResourceUtils.getBluePrimaryColor());
        mImmersionBar.init();
    }
    public void showAlertDialog(String message) {
        // Passes a callback that does nothing, so the confirm button only closes the dialog.
        showAlertDialog(message, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
            }
        });
    }
    public void showAlertDialog(String message, final MaterialDialog.SingleButtonCallback callback) {
        DialogUtils.showSingleButtonDialog(this, message, "确定", callback);

    }
    public void showErrorToast(String message) {
        ToastUtils.showLongToast(message);
    }

    public DialogFragment showLoading(String message) {
        // Overwrites progressBar, so hideLoading dismisses only the most recent dialog. A blank
        // message is replaced by a default text saying the request is in progress.
        progressBar = DialogUtils.showProgressDialog(
            this, "", StringUtils.isBlank(message) ? "正在努力请求中..." : message, true);
        return progressBar;
    }

    public void showSuccessToast(String message) {
        ToastUtils.showShortStyledToast(message);
    }

    public void showToast(String message) {
        ToastUtils.showShortPlainToast(message);
    }

    public void useEventBus() {
        EventHelper.register(this);
    }
}
