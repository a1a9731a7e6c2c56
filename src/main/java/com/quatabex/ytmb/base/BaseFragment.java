/*
 * Base fragment that wraps the page layout in a FrameLayout root, so a BaseEmptyLayout overlay can
 * be stacked on top for loading, empty and error states. It loads data lazily the first time the
 * fragment is visible and has a view. onCreateView builds the root once and rebinds ButterKnife,
 * and setUserVisibleHint then runs viewCreated and initData a single time. getEmptyLayout creates
 * the overlay on demand and loadingComplete removes it, while progressBar tracks a progress dialog
 * between showLoading and hideLoading. context is the host Activity captured in onAttach and is
 * used by most helpers.
 */
package com.quatabex.ytmb.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quatabex.ytmb.helper.EventHelper;
import com.quatabex.ytmb.helper.ErrorMessageManager;
import com.quatabex.ytmb.util.DialogUtils;
import com.quatabex.ytmb.util.StringUtils;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.widget.ProgressDialogFragment;

public abstract class BaseFragment extends Fragment {
    protected Activity context;
    protected FrameLayout mRootView;
    protected Unbinder mUnbinder;

    protected DialogFragment progressBar;

    /**
     * Set after the first lazy load and never reset, so viewCreated and initData run at most once
     * per fragment instance.
     */
    public boolean mHasLoadedOnce = false;

    public BaseEmptyLayout JudgeEmpty(int count) {
        BaseEmptyLayout baseEmptyLayout = getEmptyLayout();
        baseEmptyLayout.showEmpty(count);
        return baseEmptyLayout;
    }

    /**
     * 当前 Fragment 对应的Activity 是否还存活,也就是是否销毁了
     *
     * @return true alive , false not.
     */
    public boolean activityIsAlive() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        // Activity.isDestroyed exists only from API 17, so older versions can check only
        // isFinishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !activity.isDestroyed() && !activity.isFinishing();
        } else {
            return !activity.isFinishing();
        }
    }

    public int getColor(int id) {
        return ContextCompat.getColor(context, id);
    }

    protected BaseEmptyLayout mEmptyLayout;

    /**
     * Needs mRootView, so call only after onCreateView. The overlay is added last, so it is drawn
     * above the page content, and it fills the FrameLayout through the default params.
     */
    public BaseEmptyLayout getEmptyLayout() {
        if (mEmptyLayout == null) {
            mEmptyLayout = new BaseEmptyLayout(context);
            mRootView.addView(mEmptyLayout);
        }
        return mEmptyLayout;
    }

    public View getLayout(int resId) {
        // With a null parent, the layout params declared on the layout's root element are not
        // applied.
        return getLayoutInflater().inflate(resId, null);
    }

    /**
     * 初始化控件
     *
     * @param id view ID
     * @return 泛类型对象
     */
    protected <T extends View> T getView(int id) {
        // The cast is unchecked, so a mismatched type fails with ClassCastException where the
        // result is assigned, and a missing id yields null.
        return (T) mRootView.findViewById(id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; any other Context fails this cast.
        this.context = (Activity) context;
    }

    /**
     * 隐藏加载框
     */
    public void hideLoading() {
        DialogUtils.dismissFragmentDialog(progressBar);
        // Cleared so the next showLoading() shows a dialog again.
        progressBar = null;
    }

    /**
     * 当前 Fragment 对应的Activity 是否还存活,也就是是否销毁了
     *
     * @return true alive , false not.
     */
    public boolean isAlive() {
        return activityIsAlive();
    }

    public boolean isEmpty(String input) {
        return StringUtils.isBlank(input);
    }

    public boolean isShow() {
        return mHasLoadedOnce;
    }

    public void loadingComplete() {
        if (mEmptyLayout != null) {
            mEmptyLayout.hideLayout();
            // Removing and dropping the overlay means the next getEmptyLayout call builds a fresh
            // one in its default state.
            mRootView.removeView(mEmptyLayout);
            mEmptyLayout = null;
        }
    }

    public BaseEmptyLayout loadingError(BaseEmptyLayout.OnEmptyClickListener listener) {
        BaseEmptyLayout baseEmptyLayout = getEmptyLayout();
        baseEmptyLayout.showError(listener);
        return baseEmptyLayout;
    }

    public BaseEmptyLayout loadingStart() {
        BaseEmptyLayout baseEmptyLayout = getEmptyLayout();
        baseEmptyLayout.showLoading();
        return baseEmptyLayout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is built once and reused on later onCreateView calls. ButterKnife is bound on
        // each call, because onDestroyView unbinds it.
        if (mRootView == null) {
            mRootView = new FrameLayout(context);
            mRootView.addView(inflater.inflate(getPageLayout(), container, false));
        }
        mUnbinder = ButterKnife.bind(BaseFragment.this, mRootView);
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistration runs on every view teardown, whether or not useEventBus was called.
        EventHelper.unregister(this);
        if (mUnbinder != null && mUnbinder != Unbinder.EMPTY) {
            mUnbinder.unbind();
        }
    }

    /**
     * 在这里实现Fragment数据的缓加载.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Re-applying the current hint lets a fragment that became visible before its root existed
        // load now, since setUserVisibleHint returns early while mRootView is null.
        setUserVisibleHint(getUserVisibleHint());
    }

    public void onClickShow() {

    }

    /**
     * 设置空布局的外间距
     *
     * @param topMargin    间距
     * @param leftMargin   间距
     * @param rightMargin  间距
     * @param bottomMargin 间距
     */
    public void setEmptyMargin(int topMargin, int leftMargin, int rightMargin, int bottomMargin) {
        if (mEmptyLayout != null) {
            // The cast holds because the overlay was added to a FrameLayout without explicit
            // params. Before the overlay exists, this method does nothing.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mEmptyLayout.getLayoutParams();
            layoutParams.topMargin = topMargin;
            layoutParams.leftMargin = leftMargin;
            layoutParams.rightMargin = rightMargin;
            layoutParams.bottomMargin = bottomMargin;
            mEmptyLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //不可见不加载
        if (mRootView == null) {
            return;
        }
        //fragment可见时加载数据
        if (isVisibleToUser && !mHasLoadedOnce) {
            // viewCreated runs before initData, and both run only once the root view exists.
            viewCreated();
            initData();
            mHasLoadedOnce = true;
        }
    }

    /**
     * 显示提示对话框
     *
     * @param message 显示的消息
     */
    public void showAlertDialog(String message) {
        showAlertDialog(message, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

            }
        });
    }

    /**
     * 显示错误提示
     *
     * @param message 显示的消息
     */
    public void showErrorToast(String message) {
        ToastUtils.showLongToast(message);
    }

    /**
     * 显示对话框
     */
    public void showLoading() {
        // A dialog already tracked in progressBar blocks a second one; showLoading(String) has no
        // such check.
        if (progressBar != null) {
            return;
        }
        showLoading("正在努力请求中...");
    }

    /**
     * 显示成功提示
     *
     * @param message 显示的消息
     */
    public void showSuccessToast(String message) {
        ToastUtils.showShortStyledToast(message);
    }

    /**
     * 显示提示
     *
     * @param message 显示的消息
     */
    public void showToast(String message) {
        ToastUtils.showShortPlainToast(message);
    }

    protected abstract int getPageLayout();

    public void useEventBus() {
        EventHelper.register(this);
    }

    /**
     * 加载数据初始化
     */
    protected abstract void viewCreated();

    /**
     * 加载数据初始化
     */
    protected void initData() {

    }

    /**
     * 空数据提示页面
     *
     * @param count 数值
     * @return 空布局
     */
    public BaseEmptyLayout JudgeEmpty(int count, int resId, String message) {
        BaseEmptyLayout baseEmptyLayout = getEmptyLayout();
        baseEmptyLayout.showEmptyWithIcon(count, resId, message);
        return baseEmptyLayout;
    }

    /**
     * 加载错误
     *
     * @param error 错误信息
     * @return 空布局
     */
    public BaseEmptyLayout loadingError(Object error, BaseEmptyLayout.OnEmptyClickListener listener) {
        String errorMsg;
        try {
            // The error text serves as both the lookup key and the fallback. Any exception,
            // including one from a null error, falls back to a fixed message.
            errorMsg = ErrorMessageManager.getInstance().getMessage(error.toString(), error.toString());
        } catch (Exception e) {
            e.printStackTrace();
            errorMsg = "未知异常";
        }

        BaseEmptyLayout baseEmptyLayout = getEmptyLayout();
        baseEmptyLayout.showErrorMessage(errorMsg, listener);
        return baseEmptyLayout;
    }

    /**
     * 显示提示对话框
     *
     * @param message  显示的消息
     * @param callback 回调函数
     */
    public void showAlertDialog(String message, MaterialDialog.SingleButtonCallback callback) {
        DialogUtils.showSingleButtonDialog(context, message, "确定", callback);
    }

    /**
     * 空数据提示页面
     *
     * @param count   数值
     * @param message 消息文本
     * @return 空布局
     */
    public BaseEmptyLayout JudgeEmpty(int count, int resId, String message, String btn_text, BaseEmptyLayout.OnEmptyClickListener listener) {
        // A positive count hides the overlay; otherwise the empty panel shows, with a button only
        // when both the text and the listener are given.
        BaseEmptyLayout baseEmptyLayout = getEmptyLayout();
        baseEmptyLayout.showEmptyWithButton(count, resId, message, btn_text, listener);
        return baseEmptyLayout;
    }

    /**
     * 显示对话框
     *
     * @param message 信息
     */
    public void showLoading(String message) {
        if (StringUtils.isBlank(message)) {
            message = "正在努力请求中...";
        }
        // The returned fragment is kept so that hideLoading can dismiss it and showLoading() can
        // tell a dialog is up.
        progressBar = ProgressDialogFragment.show(context, "", message);
    }

    /**
     * 空数据提示页面
     *
     * @param count   数值
     * @param message 消息文本
     */
    public void JudgeEmpty(boolean reload, int count, int resId, String message, String btn_text, BaseEmptyLayout.OnEmptyClickListener listener) {
        // Unlike the other overloads, this one sets reloadOnClick explicitly and returns nothing.
        getEmptyLayout().showEmptyState(reload, count, resId, message, btn_text, listener);
    }
}
