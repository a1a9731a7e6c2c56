/*
 * Stand-in for OkGo 3 (com.lzy.okgo.convert.Converter): turns an okhttp3 response into T.
 */
package com.lzy.okgo.convert;

public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
