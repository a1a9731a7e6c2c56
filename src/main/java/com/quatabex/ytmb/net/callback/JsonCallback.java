/*
 * Base for the callbacks that ApiRequest drives: onStart, then convertResponse, then onSuccess or
 * onError, with onFinish. clazz picks the parse target, and showErrorToast is set by ApiRequest
 * before errors are reported.
 */
package com.quatabex.ytmb.net.callback;

import com.quatabex.ytmb.helper.ErrorMessageManager;
import com.quatabex.ytmb.helper.JsonHelper;
import com.quatabex.ytmb.helper.SingletonAppExecutors;

public abstract class JsonCallback<T> {
    public Class<?> clazz;
    public boolean showErrorToast;

    public JsonCallback(Class<?> clazz) {
        this.clazz = clazz;
    }

    public void onStart() {

    }

    public void onCacheSuccess(T response) {

    }

    /**
     * When clazz is String the raw body is returned. Otherwise it is parsed as a BaseModel of
     * clazz, and a parse failure yields null after printing the stack trace.
     */
    public T convertResponse(com.lzy.okgo.model.Response<String> response) {
        // With a null body null is returned here, before conversion is attempted.
        if (response.body() == null) return null;
        T data = null;
        try {
            if (clazz == String.class) {
                data = (T)response.body();
            } else {
                data = (T) JsonHelper.parseBaseModel(response.body(), clazz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public abstract void onSuccess(T response);

    /**
     * The toast is posted to the main thread because onError may run on another thread.
     */
    public void onError(final String message) {
        if (showErrorToast) {
            SingletonAppExecutors.getInstance().postMainThread(new Runnable() {
                @Override
                public void run() {
                    ErrorMessageManager.getInstance().showError(message);
                }
            });
        }
    }

    public void onFinish() {

    }
}
