package com.quatabex.ytmb.http;

import android.app.Application;
import android.text.TextUtils;

import com.lzy.okgo.j.a;
import com.quatabex.ytmb.db.CacheHelper;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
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
import okhttp3.OkHttpClient;

/**
 * Common request headers built from one static map that is created once and then updated in place
 * on every call.
 */
public class HttpHelper {
    /**
     * Built without the interceptors and 30-second timeouts that init installs.
     */
    public static final OkHttpClient client = new OkHttpClient();
    private final static ArrayList<String> headerList = new ArrayList<>();
    private static HashMap<String, String> headerMap = null;
    /**
     * One shared params instance. Each getParams call writes into it again, so entries persist
     * between calls.
     */
    private static final a params = new a();

    public static Headers buildHeaders() {
        Headers.Builder headers = new Headers.Builder();
        Map<String, String> map = getHeaderMap();
        for (Map.Entry<String, String> stringStringEntry : map.entrySet()) {
            Map.Entry entry = (Map.Entry) stringStringEntry;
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

    public static a getParams() {
        Map<String, String> map = getHeaderMap();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            params.l(key, value);
        }
        return params;
    }

    /**
     * Treats a missing token, or one expiring within the next 300 milliseconds, as expired.
     */
    public static boolean isTokenExpired(YtToken token) {
        // Example: with Expires = 10,000 this returns true once currentTimeMillis reaches 9,700.
        return token == null || System.currentTimeMillis() >= (token.Expires - 5 * 60);
    }

    /**
     * Runs on the disk IO executor, so init returns before the client is installed.
     * AuthTokenInterceptor is added first, so LoginStateInterceptor sees the request with the
     * refreshed token.
     */
    public static void init(final Application application) {
        SingletonAppExecutors.getInstance().diskIO()
                .execute(() -> {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();

                    builder.addInterceptor(new AuthTokenInterceptor());

                    builder.addInterceptor(new LoginStateInterceptor());

                    //超时时间设置，30秒
                    builder.readTimeout(30000, TimeUnit.MILLISECONDS);      //全局的读取超时时间
                    builder.writeTimeout(30000, TimeUnit.MILLISECONDS);     //全局的写入超时时间
                    builder.connectTimeout(30000, TimeUnit.MILLISECONDS);   //全局的连接超时时间

                    com.lzy.okgo.a okGo = com.lzy.okgo.a.i();
                    okGo.n(builder.build());
                    okGo.l(application);
                });
    }
}
