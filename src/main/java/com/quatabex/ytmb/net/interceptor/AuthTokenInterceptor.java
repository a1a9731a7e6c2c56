/*
 * Refreshes the SSO token before a request goes out when a YTID is cached and the token is missing
 * or within five minutes of expiry. Otherwise the request passes unchanged.
 */
package com.quatabex.ytmb.net.interceptor;

import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.model.core.YtToken;
import com.quatabex.ytmb.http.HttpHelper;
import com.quatabex.ytmb.sandbox.busiHelper.ARKAPIBusiHelper;
import com.quatabex.ytmb.sandbox.core.SandBoxInfoHelper;
import com.quatabex.ytmb.util.StringUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthTokenInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        YtToken token = CacheHelper.getInstance().getSSOToken();
        // Refresh the SSO token when it is missing or about to expire
        if (!StringUtils.isBlank(CacheHelper.getInstance().getYTID()) && HttpHelper.isTokenExpired(token)) {
            // The SSOToken header is read after ApplySSOToken returns, so it carries whatever
            // token SandBoxInfoHelper.SSO holds at that point.
            ARKAPIBusiHelper.getInstance().ApplySSOToken();
            Request requestWithToken = request.newBuilder()
                    .header("SSOToken", SandBoxInfoHelper.SSO.getToken())
                    .build();
            return chain.proceed(requestWithToken);
        }
        return chain.proceed(request);
    }
}
