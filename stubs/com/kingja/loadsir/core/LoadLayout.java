/*
 * Stand-in for LoadSir (com.kingja.loadsir.core.LoadLayout): a FrameLayout holding the registered
 * view and showing one state at a time in front of it.
 */
package com.kingja.loadsir.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

import java.util.HashMap;
import java.util.Map;

public class LoadLayout extends FrameLayout {
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Callback.OnReloadListener onReloadListener;
    private Class<? extends Callback> preCallback;
    private View successView;

    public LoadLayout(Context context, Callback.OnReloadListener onReloadListener) {
        super(context);
        this.onReloadListener = onReloadListener;
    }

    public void setupSuccessLayout(Callback callback) {
        successView = callback.getRootView();
        successView.setOnClickListener(null);
        callbacks.put(SuccessCallback.class, callback);
        addView(successView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setupCallback(Callback callback) {
        Callback copy;
        try {
            // Makes a fresh instance through the no-argument constructor, so field values of the
            // passed callback are not carried over, and it falls back to sharing that same
            // instance; LoadSir copies the callback by serializing it.
            copy = callback.getClass().newInstance();
        } catch (Exception e) {
            copy = callback;
        }
        copy.setCallback(null, getContext(), onReloadListener);
        callbacks.put(copy.getClass(), copy);
    }

    public void setCallBack(Class<? extends Callback> callback, Transport transport) {
        Callback target = callbacks.get(callback);
        if (target == null || transport == null) return;
        transport.order(getContext(), target.obtainRootView());
    }

    /**
     * Changes the views on the calling thread; LoadSir posts the change to the main thread when it
     * is called from another thread.
     */
    public void showCallback(Class<? extends Callback> status) {
        Callback target = callbacks.get(status);
        if (target == null) {
            throw new IllegalArgumentException(String.format("The Callback (%s) is nonexistent.", status.getSimpleName()));
        }
        if (preCallback != null && preCallback != status) {
            callbacks.get(preCallback).onDetach();
        }
        // Drop every state view but the registered one, then put the new state in front.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i) != successView) {
                removeViewAt(i);
            }
        }
        if (status == SuccessCallback.class) {
            successView.setVisibility(View.VISIBLE);
        } else {
            successView.setVisibility(target.getSuccessVisible() ? View.VISIBLE : View.INVISIBLE);
            View view = target.getRootView();
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            target.onAttach(getContext(), view);
        }
        preCallback = status;
    }
}
