/*
 * Stand-in for OkGo 3 (com.lzy.okgo.request.base.Request): collects url, tag, headers, params and
 * the converter, then sends the request through OkGo's OkHttpClient, asynchronously (execute with
 * a callback, delivered on the main thread) or synchronously (adapt().execute()).
 */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.adapter.Call;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.RequestBody;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected String url;
    protected Object tag;
    protected HttpHeaders headers = new HttpHeaders();
    protected HttpParams params = new HttpParams();
    protected Converter<T> converter;
    protected Callback<T> callback;
    protected okhttp3.Call rawCall;

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(HttpParams params) {
        this.params.put(params);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R converter(Converter<T> converter) {
        this.converter = converter;
        return (R) this;
    }

    public abstract RequestBody generateRequestBody();

    public abstract okhttp3.Request generateRequest(RequestBody requestBody);

    protected Headers buildHeaders() {
        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, String> entry : headers.headersMap.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    public okhttp3.Call getRawCall() {
        rawCall = OkGo.getInstance().getOkHttpClient().newCall(generateRequest(generateRequestBody()));
        return rawCall;
    }

    public Call<T> adapt() {
        return new Call<>(this);
    }

    /** Builds the Response for a finished okhttp3 call: 404 and 5xx are errors, as in OkGo. */
    private Response<T> toResponse(okhttp3.Response raw, Converter<T> conv) {
        int code = raw.code();
        if (code == 404 || code >= 500) {
            raw.close();
            return Response.error(raw, HttpException.NET_ERROR());
        }
        try {
            T body = conv.convertResponse(raw);
            return Response.success(body, raw);
        } catch (Throwable throwable) {
            return Response.error(raw, throwable);
        }
    }

    public Response<T> executeSync() {
        okhttp3.Call call = getRawCall();
        try {
            okhttp3.Response raw = call.execute();
            return toResponse(raw, converter);
        } catch (Throwable e) {
            return Response.error(null, e);
        }
    }

    public void execute(final Callback<T> callback) {
        this.callback = callback;
        final Converter<T> conv = converter != null ? converter : callback;
        OkGo.getInstance().getDelivery().post(() -> {
            callback.onStart(Request.this);
            final okhttp3.Call call = getRawCall();
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(okhttp3.Call c, IOException e) {
                    // The failure is reported at once; OkGo by default retries a call that failed
                    // with SocketTimeoutException before reporting it.
                    deliver(Response.<T>error(null, e));
                }

                @Override
                public void onResponse(okhttp3.Call c, okhttp3.Response raw) {
                    deliver(toResponse(raw, conv));
                }
            });
        });
    }

    private void deliver(final Response<T> response) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (response.isSuccessful()) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }
}
