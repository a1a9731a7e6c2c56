/*
 * Stand-in for OkGo 3 (com.lzy.okgo.request.PostRequest): a POST of the body request.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

import okhttp3.RequestBody;

public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    public okhttp3.Request generateRequest(RequestBody requestBody) {
        return new okhttp3.Request.Builder()
                .url(url)
                .headers(buildHeaders())
                .post(requestBody)
                .tag(tag)
                .build();
    }
}
