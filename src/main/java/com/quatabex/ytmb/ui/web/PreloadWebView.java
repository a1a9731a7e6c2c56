/*
 * Keeps a small static stack of pre-built CustomWebView instances created on an Application-backed
 * MutableContextWrapper. A screen takes a ready view and has it rebased onto its own context.
 * preload adds at most one view per call during main-looper idle time, and getWebView pops a
 * cached view or builds a new one when the stack is empty.
 */
package com.quatabex.ytmb.ui.web;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Looper;
import android.os.MessageQueue;

import com.quatabex.ytmb.util.AppLifecycle;

import com.nostra13.universalimageloader.utils.L;

import java.util.Stack;

public class PreloadWebView {
    /**
     * Filled only by preload, up to CACHED_WEBVIEW_MAX_NUM views; getWebView drains it.
     */
    private static final Stack<CustomWebView> mCachedWebViewStack = new Stack<>();
    private static final int CACHED_WEBVIEW_MAX_NUM = 2;

    private CustomWebView createWebView() {
        // The Application context lets a view be built before any activity exists; getWebView
        // swaps the wrapper's base later.
        return new CustomWebView(new MutableContextWrapper(AppLifecycle.getApplication()));
    }

    private PreloadWebView() { }

    private static class Holder {
        private static final PreloadWebView INSTANCE = new PreloadWebView();
    }

    public static PreloadWebView getInstance() {
        return Holder.INSTANCE;
    }

    public CustomWebView getWebView(Context context) {
        Stack<CustomWebView> stack = mCachedWebViewStack;
        if (stack != null && !stack.isEmpty()) {
            CustomWebView webView = stack.pop();
            // The cast holds because every view here comes from createWebView.
            MutableContextWrapper mutableContext = (MutableContextWrapper) webView.getContext();
            mutableContext.setBaseContext(context);
            return webView;
        } else {
            CustomWebView webView = createWebView();
            MutableContextWrapper mutableContext = (MutableContextWrapper) webView.getContext();
            mutableContext.setBaseContext(context);
            return webView;
        }
    }

    public void preload() {
        L.d("webview preload");
        // Returning false removes the handler after one run, so with 2 views already cached a call
        // adds nothing.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                int num = mCachedWebViewStack.size();
                if (num < CACHED_WEBVIEW_MAX_NUM) {
                    CustomWebView webView = createWebView();
                    mCachedWebViewStack.push(webView);
                }
                return false;
            }
        });
    }
}
