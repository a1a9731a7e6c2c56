/*
 * Base presenter holding a model and weak references to its view and the view's activity, so it
 * does not keep them alive. Each constructor calls onStart, which subscribes the presenter and its
 * model to the view's lifecycle. On ON_DESTROY the presenter only unsubscribes itself, while the
 * explicit onDestroy called by the base activity or fragment destroys the model and clears the
 * view.
 */
package com.quatabex.ytmb.mvp.base;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.quatabex.ytmb.util.ActivityStack;
import com.quatabex.ytmb.util.LogUtils;

import java.lang.ref.WeakReference;

public class BasePresenter<M extends IModel, V extends IView> implements IPresenter, LifecycleObserver {
    private WeakReference<FragmentActivity> mContext;
    private WeakReference<V> mRootView;
    private M mModel;

    public Activity getContext() {
        // mContext is set only by the model-and-view constructor; the other constructors fall back
        // to ActivityStack's top activity, and a collected reference returns null.
        if (mContext != null) {
            return mContext.get();
        }
        return ActivityStack.findTopActivity();
    }


    public BasePresenter(M model, V rootView) {
        this.mModel = model;
        this.mRootView = new WeakReference<>(rootView);
        // rootView must be non-null, since getView() is dereferenced immediately.
        this.mContext = new WeakReference<>(getView().getCtx());
        onStart();
    }

    protected V getView() {
        return mRootView != null ? mRootView.get() : null;
    }

    @Override
    public void onDestroy() {
        if (mModel != null) {
            mModel.onDestroy();
        }
        this.mModel = null;
        if (mRootView != null) {
            mRootView.clear();
            mRootView = null;
        }
    }

    @Override
    public void onStart() {
        try {
            // Any non-null view passes this check because IView extends LifecycleOwner; the model
            // is subscribed too, so BaseModel can unsubscribe itself on ON_DESTROY.
            if (mRootView != null && mRootView.get() instanceof LifecycleOwner) {
                ((LifecycleOwner) mRootView.get()).getLifecycle().addObserver(this);
                if (mModel != null && mModel instanceof LifecycleObserver) {
                    ((LifecycleOwner) mRootView.get()).getLifecycle().addObserver(mModel);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.logException(e);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy(LifecycleOwner owner) {
        owner.getLifecycle().removeObserver(this);
    }

    public BasePresenter(V rootView) {
        this.mRootView = new WeakReference<>(rootView);
        onStart();
    }

    public BasePresenter() {
        onStart();
    }
}
