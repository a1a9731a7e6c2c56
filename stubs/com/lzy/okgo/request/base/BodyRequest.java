/*
 * Stand-in for OkGo 3 (com.lzy.okgo.request.base.BodyRequest): a request with a body, either the
 * one given (upRequestBody / upString) or the params as a form.
 */
package com.lzy.okgo.request.base;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class BodyRequest<T, R extends BodyRequest> extends Request<T, R> {
    public static final MediaType MEDIA_TYPE_PLAIN = MediaType.parse("text/plain;charset=utf-8");

    protected RequestBody requestBody;
    protected String content;

    public BodyRequest(String url) {
        super(url);
    }

    public R upRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return (R) this;
    }

    public R upString(String string) {
        this.content = string;
        return (R) this;
    }

    @Override
    public RequestBody generateRequestBody() {
        if (requestBody != null) return requestBody;
        if (content != null) return RequestBody.create(MEDIA_TYPE_PLAIN, content);
        // OkGo builds a multipart body when file params are present or multipart is forced; this
        // stub always builds a URL-encoded form.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                form.add(entry.getKey(), value);
            }
        }
        return form.build();
    }
}
