/*
 * Base callback that ApiRequest drives with onStart, onFinish, convertResponse, then onSuccess or
 * onError. Conversion parses the body into clazz, or passes the raw text when clazz is String.
 */
package com.quatabex.ytmb.net.request;

import com.lzy.okgo.model.Response;
import com.quatabex.ytmb.helper.ErrorMessageManager;
import com.quatabex.ytmb.helper.JsonHelper;

public abstract class ResponseCallback<T> {

    public Class<?> clazz;

    public ResponseCallback(Class<?> clazz) {
        this.clazz = clazz;
    }

    public void onStart() {

    }

    public void onCacheSuccess(T entity) {

    }

    public void onFinish() {

    }

    public T convertResponse(Response<String> response) {
        T entityT = null;
        String raw = response.body();
        // A null body, or a parse that throws, leaves the result null, and that null is still
        // passed to onSuccess.
        if (raw == null) return entityT;
        try {
            entityT = (T) (clazz != String.class ? JsonHelper.parseBaseModel(response.body(), clazz) : raw);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entityT;
    }

    public void onError(String error) {
        ErrorMessageManager.getInstance().showError(error);
    }

    public abstract void onSuccess(T result);
}
