/*
 * Activity base that places the page layout inside a shared title frame and registers it with
 * LoadSir. Loading, success and empty-or-error states then replace the page content while the
 * title bar stays. onCreate builds the view, sets the title, shows the success state and then
 * calls init. JudgeEmpty and loadingError store a retry listener, which the LoadSir reload
 * callback invokes after switching back to the loading state.
 */
package com.quatabex.ytmb.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.kingja.loadsir.core.Transport;
import com.quatabex.ytmb.R;
import com.quatabex.ytmb.base.BaseEmptyLayout.OnEmptyClickListener;
import com.quatabex.ytmb.base.callback.EmptyErrorCallback;
import com.quatabex.ytmb.base.callback.LoadingCallback;
import com.quatabex.ytmb.helper.ErrorMessageManager;
import com.quatabex.ytmb.util.UiUtils;

public abstract class BaseTitleActivity extends BaseActivity {
    /**
     * Stays null when getLayout returns no page view, and every state method then does nothing.
     */
    protected LoadService loadService;

    private OnEmptyClickListener retryListener;

    public void JudgeEmpty(int num, String message) {
        // A null listener hides the retry button.
        JudgeEmpty(num, message, null);
    }

    public void loadingComplete() {
        if (loadService != null)
            loadService.showSuccess();
    }

    public void loadingError(Object error, OnEmptyClickListener listener) {
        // error must not be null. Its text is both the lookup key and the fallback message.
        JudgeEmpty(0, ErrorMessageManager.getInstance().getMessage(error.toString(), error.toString()), listener);
    }

    public void loadingStart() {
        if (loadService != null)
            loadService.showCallback(LoadingCallback.class);
    }

    public View pageContent;

    public ViewGroup rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageView();
        // Runs after setPageView, so the title frame is already the content view. loadingComplete
        // then shows the page content before init runs.
        initActionBar(getPageTitle());
        loadingComplete();
        init();
    }

    public void setPageView() {
        rootView = (ViewGroup) getLayout(R.layout.activity_base_title);
        pageContent = getLayout(getPageLayout());
        if (pageContent != null) {
            ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ((FrameLayout) rootView.findViewById(R.id.fl_content)).addView(pageContent, layoutParams);
            loadService = LoadSir.getDefault().register(pageContent, new Callback.OnReloadListener() {
                @Override
                public void onReload(View v) {
                    // A reload without a stored listener does nothing and leaves the error view in
                    // place.
                    if (retryListener != null) {
                        loadService.showCallback(LoadingCallback.class);
                        retryListener.onClick(v);
                    }
                }
            });
        }
        setContentView(rootView);
    }

    public abstract int getPageLayout();

    public abstract String getPageTitle();

    public abstract void init();

    public void JudgeEmpty(int num, String message, final String btn_text, OnEmptyClickListener listener) {
        // Example: num 3 shows the page content. num 0 stores the listener and shows the
        // empty-or-error view with message, with its button visible only when a listener is given.
        if (num > 0) {
            loadingComplete();
        }
        else {
            retryListener = listener;
            if (loadService != null) {
                loadService.setCallBack(EmptyErrorCallback.class, new Transport() {
                    @Override
                    public void order(Context context, View view) {
                        ((TextView) view.findViewById(R.id.tv_empty_error)).setText(message);
                        // Without btn_text, the button keeps the text the layout defines.
                        if (!isEmpty(btn_text)) {
                            ((TextView) view.findViewById(R.id.btn_empty_error)).setText(btn_text);
                        }
                        UiUtils.setVisible(view.findViewById(R.id.btn_empty_error), retryListener != null);
                    }
                });
                loadService.showCallback(EmptyErrorCallback.class);
            }
        }
    }

    public void JudgeEmpty(int num, String message, OnEmptyClickListener listener) {
        JudgeEmpty(num, message, null, listener);
    }
}
