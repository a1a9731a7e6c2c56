/*
 * Stand-in for CacheWebView (ren.yale.android.cachewebviewlib.WebViewRequestInterceptor): what a
 * WebView client asks of the cache.
 */
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.util.Map;

public interface WebViewRequestInterceptor {
    WebResourceResponse interceptRequest(WebResourceRequest request);

    WebResourceResponse interceptRequest(String url);

    File getCachePath();

    void clearCache();

    void enableForce(boolean force);

    void loadUrl(String url, String userAgent);

    void loadUrl(String url, Map<String, String> additionalHttpHeaders, String userAgent);
}
