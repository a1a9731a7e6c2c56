/*
 * Stand-in for LoadSir (com.kingja.loadsir.core.LoadService): the handle of one registered view;
 * it puts the view in a LoadLayout in the view's place and shows the default state.
 */
package com.kingja.loadsir.core;

import android.view.View;
import android.view.ViewGroup;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.callback.SuccessCallback;

public class LoadService {
    private final LoadLayout loadLayout;

    LoadService(View target, Callback.OnReloadListener onReloadListener, LoadSir.Builder builder) {
        ViewGroup parent = (ViewGroup) target.getParent();
        ViewGroup.LayoutParams params = target.getLayoutParams();
        int index = parent != null ? parent.indexOfChild(target) : -1;
        if (parent != null) {
            parent.removeView(target);
        }
        loadLayout = new LoadLayout(target.getContext(), onReloadListener);
        loadLayout.setupSuccessLayout(new SuccessCallback(target, target.getContext(), onReloadListener));
        for (Callback callback : builder.callbacks) {
            loadLayout.setupCallback(callback);
        }
        if (parent != null) {
            if (params != null) {
                parent.addView(loadLayout, index, params);
            } else {
                parent.addView(loadLayout, index);
            }
        }
        if (builder.defaultCallback != null) {
            loadLayout.showCallback(builder.defaultCallback);
        } else {
            loadLayout.showCallback(SuccessCallback.class);
        }
    }

    public void showSuccess() {
        loadLayout.showCallback(SuccessCallback.class);
    }

    public void showCallback(Class<? extends Callback> callback) {
        loadLayout.showCallback(callback);
    }

    public LoadService setCallBack(Class<? extends Callback> callback, Transport transport) {
        loadLayout.setCallBack(callback, transport);
        return this;
    }
}
