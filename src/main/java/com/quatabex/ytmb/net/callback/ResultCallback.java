/*
 * Reports an outcome: onSuccess carries the data, and onError carries nothing.
 */
package com.quatabex.ytmb.net.callback;

public interface ResultCallback<T> {
    void onSuccess(T data);
    void onError();
}
