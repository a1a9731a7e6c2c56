package com.quatabex.ytmb.http;

import android.app.Application;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpHeaders;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.model.core.YtToken;
import com.quatabex.ytmb.net.interceptor.AuthTokenInterceptor;
import com.quatabex.ytmb.net.interceptor.LoginStateInterceptor;
import com.quatabex.ytmb.sandbox.busiHelper.AESHelper;
import com.quatabex.ytmb.sandbox.core.SandBoxInfoHelper;
import com.quatabex.ytmb.util.DeviceInfoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Common request headers built from one static map that is created once and then updated in place
 * on every call.
 */
public class HttpHelper {
    /**
     * Built without the auth interceptors and 30-second timeouts that init installs; only the
     * redirect below applies to it.
     */
    public static final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(HttpHelper::redirect).build();
    /**
     * When set to "host:port" (or the system property ytmb.redirect is), every request of client
     * and of the OkGo client goes to http://host:port with the same path and query, and the
     * original host travels in the X-Original-Host header. Unset: addresses stay unchanged.
     */
    public static volatile String redirectHostPort;
    private final static ArrayList<String> headerList = new ArrayList<>();
    private static HashMap<String, String> headerMap = null;
    /**
     * One shared params instance. Each getParams call writes into it again, so entries persist
     * between calls.
     */
    private static final HttpHeaders params = new HttpHeaders();

    public static Headers buildHeaders() {
        Headers.Builder headers = new Headers.Builder();
        Map<String, String> map = getHeaderMap();
        for (Map.Entry<String, String> stringStringEntry : map.entrySet()) {
            Map.Entry entry = (Map.Entry) stringStringEntry;
            // okhttp takes no null header value; a value not known yet (e.g. no token) is left out.
            if (entry.getValue() == null) continue;
            headers.add(entry.getKey().toString(), entry.getValue().toString());
        }
        return headers.build();
    }

    public static ArrayList<String> getHeaderList() {
        // The same list object is cleared and refilled each time, so a list returned earlier
        // changes too.
        headerList.clear();
        Map<String, String> map = getHeaderMap();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            String st = key + "=" + value;
            headerList.add(st);
        }
        return headerList;
    }

    public static Map<String, String> getHeaderMap() {
        // Fixed device and app fields are set only on first use.
        if (headerMap == null) {
            headerMap = new HashMap<>();
            headerMap.put("Authorization", String.format("Basic %s", "MTgxMDMxMDE="));
            headerMap.put("AppVersion", DeviceInfoUtils.getVersionName());
            headerMap.put("Platform", "Android");
            headerMap.put("DeviceID", DeviceInfoUtils.getUtdid());
            headerMap.put("PlatformVersion", DeviceInfoUtils.getDeviceInfo());
            headerMap.put("SecurityId", DeviceInfoUtils.getDeviceInfo());
        }
        // Re-reads the device id on later calls if it was empty the first time.
        if (TextUtils.isEmpty(headerMap.get("DeviceID"))) {
            headerMap.put("DeviceID", DeviceInfoUtils.getUtdid());
        }
        // Session-dependent values are refreshed on every call, so a new token or session shows up
        // in the next request.
        headerMap.put("SSOToken", SandBoxInfoHelper.SSO.getToken());
        headerMap.put("UserToken", CacheHelper.getInstance().getUserTokenStr());
        headerMap.put("EMSVersion", SandBoxInfoHelper.EMS.Value4CallContext4Shop().ClientAppVersionString);
        headerMap.put("SecurityId", SandBoxInfoHelper.EMS.Value4CallContext4Shop().SecurityId);
        headerMap.put("SessionId", SandBoxInfoHelper.EMS.SessionId);
        headerMap.put("ClientAppVersionString", SandBoxInfoHelper.EMS.Value4CallContext4Shop().ClientAppVersionString);
        // The + "" turns the code into a string before encryption. A null becomes "null".
        headerMap.put("EnterpriseCode", AESHelper.ARKAESEncrypt(SandBoxInfoHelper.CustomerSummary.NBS_EnterpriseCode() + ""));
        return headerMap;
    }

    public static HttpHeaders getParams() {
        Map<String, String> map = getHeaderMap();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            params.put(key, value);
        }
        return params;
    }

    /**
     * Treats a missing token, or one expiring within the next five minutes, as expired.
     */
    public static boolean isTokenExpired(YtToken token) {
        // Five minutes before Expires, in milliseconds, the token counts as expired.
        return token == null || System.currentTimeMillis() >= (token.Expires - 5 * 60 * 1000);
    }

    /**
     * AuthTokenInterceptor is added first, so LoginStateInterceptor sees the request with the
     * refreshed token.
     */
    public static void init(final Application application) {
        // Installed before init returns, so no request goes out on OkGo's bare default client.
        Runnable setup = () -> {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();

                    builder.addInterceptor(new AuthTokenInterceptor());

                    builder.addInterceptor(new LoginStateInterceptor());

                    //超时时间设置，30秒
                    builder.readTimeout(30000, TimeUnit.MILLISECONDS);      //全局的读取超时时间
                    builder.writeTimeout(30000, TimeUnit.MILLISECONDS);     //全局的写入超时时间
                    builder.connectTimeout(30000, TimeUnit.MILLISECONDS);   //全局的连接超时时间

                    builder.addInterceptor(HttpHelper::redirect);

                    OkGo okGo = OkGo.getInstance();
                    okGo.setOkHttpClient(builder.build());
                    okGo.init(application);
                };
        setup.run();
    }

    public static boolean isTokenEmpty(YtToken token) {
        return isTokenExpired(token);
    }

    private static okhttp3.Response redirect(Interceptor.Chain chain) throws java.io.IOException {
        Request request = chain.request();
        String target = redirectHostPort != null ? redirectHostPort : System.getProperty("ytmb.redirect");
        if (TextUtils.isEmpty(target)) {
            return chain.proceed(request);
        }
        int colon = target.lastIndexOf(':');
        HttpUrl url = request.url().newBuilder().scheme("http")
                .host(target.substring(0, colon)).port(Integer.parseInt(target.substring(colon + 1))).build();
        return chain.proceed(request.newBuilder().url(url).header("X-Original-Host", request.url().host()).build());
    }
}
