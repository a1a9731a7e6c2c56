/*
 * Generic callback with one success result or an untyped error.
 */
package com.quatabex.ytmb.callback;

public interface ResultCallback<T> {
    void onSuccess(T t);

    void onError(Object error);
}
