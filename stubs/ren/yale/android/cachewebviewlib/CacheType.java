/*
 * Stand-in for CacheWebView (ren.yale.android.cachewebviewlib.CacheType): NORMAL keeps to the
 * server's cache headers, FORCE serves a stored copy whenever there is one.
 */
package ren.yale.android.cachewebviewlib;

public enum CacheType {
    NORMAL, FORCE
}
