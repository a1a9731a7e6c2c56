/*
 * Stand-in for LoadSir (com.kingja.loadsir.callback.Callback): one state of a registered view;
 * its view is inflated from onCreateView() and a tap on it reloads unless onReloadEvent consumes it.
 */
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.io.Serializable;

public abstract class Callback implements Serializable {
    private transient View rootView;
    private transient Context context;
    private transient OnReloadListener onReloadListener;
    private boolean successViewVisible;

    public Callback() {
    }

    public Callback(View view, Context context, OnReloadListener onReloadListener) {
        this.rootView = view;
        this.context = context;
        this.onReloadListener = onReloadListener;
    }

    public Callback setCallback(View view, Context context, OnReloadListener onReloadListener) {
        this.rootView = view;
        this.context = context;
        this.onReloadListener = onReloadListener;
        return this;
    }

    /** The state's view, inflated on first use; a tap on it asks for a reload. */
    public View getRootView() {
        // LoadSir asks onBuildView first and inflates only if it gives null; this stub calls
        // onBuildView only when onCreateView() returns 0, else an empty View.
        if (rootView == null) {
            int resId = onCreateView();
            if (resId == 0) {
                rootView = onBuildView(context);
            } else {
                rootView = LayoutInflater.from(context).inflate(resId, null);
            }
            if (rootView == null) {
                rootView = new View(context);
            }
        }
        final View view = rootView;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onReloadEvent(context, view)) {
                    return;
                }
                if (onReloadListener != null) {
                    onReloadListener.onReload(v);
                }
            }
        });
        onViewCreate(context, view);
        return view;
    }

    public View obtainRootView() {
        // Unlike LoadSir's obtainRootView, which only inflates, this also sets the reload click
        // and calls onViewCreate.
        return getRootView();
    }

    protected View onBuildView(Context context) {
        return null;
    }

    public boolean getSuccessVisible() {
        return successViewVisible;
    }

    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    protected abstract int onCreateView();

    protected void onViewCreate(Context context, View view) {
    }

    public void onAttach(Context context, View view) {
    }

    public void onDetach() {
    }

    public interface OnReloadListener extends Serializable {
        void onReload(View v);
    }
}
