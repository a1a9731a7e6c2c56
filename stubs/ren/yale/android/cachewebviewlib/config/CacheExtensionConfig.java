/*
 * Stand-in for CacheWebView (ren.yale.android.cachewebviewlib.config.CacheExtensionConfig): the
 * file extensions whose resources are cached, globally and per config.
 */
package ren.yale.android.cachewebviewlib.config;

import java.util.Arrays;
import java.util.HashSet;

public class CacheExtensionConfig {
    private static final HashSet<String> STATIC = new HashSet<>(Arrays.asList(
            "html", "htm", "js", "ico", "css", "png", "jpg", "jpeg", "gif", "bmp", "ttf", "woff",
            "woff2", "otf", "eot", "svg", "xml", "swf", "txt", "text", "conf", "webp"));
    private static final HashSet<String> NO_CACHE = new HashSet<>(Arrays.asList(
            "mp4", "mp3", "ogg", "avi", "wmv", "flv", "rmvb", "3gp"));

    private final HashSet<String> statics = new HashSet<>(STATIC);
    private final HashSet<String> noCache = new HashSet<>(NO_CACHE);

    public static void removeGlobalExtension(String extension) {
        STATIC.remove(extension.replace(".", "").toLowerCase());
    }

    public CacheExtensionConfig removeExtension(String extension) {
        statics.remove(extension.replace(".", "").toLowerCase());
        return this;
    }

    public boolean canCache(String extension) {
        if (extension == null || extension.isEmpty()) return false;
        String ext = extension.toLowerCase();
        return statics.contains(ext) && STATIC.contains(ext) && !noCache.contains(ext);
    }

    public boolean isHtml(String extension) {
        return "html".equalsIgnoreCase(extension) || "htm".equalsIgnoreCase(extension);
    }
}
