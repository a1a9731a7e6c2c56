/*
 * Stand-in for CacheWebView (ren.yale.android.cachewebviewlib.ResourceInterceptor): decides per
 * URL whether the cache may handle it.
 */
package ren.yale.android.cachewebviewlib;

public interface ResourceInterceptor {
    boolean interceptor(String url);
}
