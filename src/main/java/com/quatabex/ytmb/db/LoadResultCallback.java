/*
 * Receives each DBHelper query result on the main thread, list or single object.
 */
package com.quatabex.ytmb.db;

public interface LoadResultCallback<T> {
    void onResultList(T object);
}
