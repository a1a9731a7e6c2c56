/*
 * Stand-in for CacheWebView (ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst): the
 * app-wide cache interceptor; until init it lets every request pass (returns null).
 */
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.util.Map;

public class WebViewCacheInterceptorInst implements WebViewRequestInterceptor {
    private static volatile WebViewCacheInterceptorInst instance;
    private WebViewRequestInterceptor interceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        if (instance == null) {
            synchronized (WebViewCacheInterceptorInst.class) {
                if (instance == null) {
                    instance = new WebViewCacheInterceptorInst();
                }
            }
        }
        return instance;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        if (builder != null) {
            interceptor = builder.build();
        }
    }

    @Override
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return interceptor == null ? null : interceptor.interceptRequest(request);
    }

    @Override
    public WebResourceResponse interceptRequest(String url) {
        return interceptor == null ? null : interceptor.interceptRequest(url);
    }

    @Override
    public File getCachePath() {
        return interceptor == null ? null : interceptor.getCachePath();
    }

    @Override
    public void clearCache() {
        if (interceptor != null) interceptor.clearCache();
    }

    @Override
    public void enableForce(boolean force) {
        if (interceptor != null) interceptor.enableForce(force);
    }

    @Override
    public void loadUrl(String url, String userAgent) {
        if (interceptor != null) interceptor.loadUrl(url, userAgent);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders, String userAgent) {
        if (interceptor != null) interceptor.loadUrl(url, additionalHttpHeaders, userAgent);
    }
}
