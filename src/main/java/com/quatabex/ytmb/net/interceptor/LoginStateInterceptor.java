package com.quatabex.ytmb.net.interceptor;

import com.quatabex.ytmb.db.CacheHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads the cached login state and passes the request on unchanged.
 */
public class LoginStateInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Both results are discarded. Nothing here changes or blocks the request.
        CacheHelper.getInstance().getLoginUser();
        CacheHelper.getInstance().getLoginMsg();
        return chain.proceed(request);
    }
}
