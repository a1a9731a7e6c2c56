/*
 * Stand-in for CacheWebView (ren.yale.android.cachewebviewlib.WebViewCacheInterceptor): fetches
 * GET resources with okhttp, keeps them as files under the cache path (trimmed to the cache size)
 * and hands the stored copy to the WebView (FORCE: a stored copy is served without a fetch);
 * html, media and unknown extensions pass through to the WebView.
 */
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

/**
 * The library hands requests to an okhttp Cache that follows HTTP cache headers. This stub instead
 * keeps one plain file per URL, named by the URL's MD5. In NORMAL mode it fetches again on every
 * request, whatever the headers say, and only FORCE serves a stored file without fetching.
 */
public class WebViewCacheInterceptor implements WebViewRequestInterceptor {
    private final File cachePath;
    private final long cacheSize;
    private final CacheExtensionConfig cacheExtensionConfig;
    private final ResourceInterceptor resourceInterceptor;
    private final boolean debug;
    private CacheType cacheType;
    private final OkHttpClient client;
    private final Map<String, String> pageHeaders = new HashMap<>();
    private String userAgent = "";
    private String origin = "";
    private String referer = "";

    public WebViewCacheInterceptor(Builder builder) {
        this.cachePath = builder.cachePath != null ? builder.cachePath
                : new File(builder.context.getCacheDir(), "CacheWebViewCache");
        this.cacheSize = builder.cacheSize;
        this.cacheExtensionConfig = builder.cacheExtensionConfig;
        this.resourceInterceptor = builder.resourceInterceptor;
        this.debug = builder.debug;
        this.cacheType = builder.cacheType;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(builder.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(builder.readTimeout, TimeUnit.SECONDS)
                .build();
        cachePath.mkdirs();
    }

    @Override
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (request == null || !"GET".equalsIgnoreCase(request.getMethod())) return null;
        return interceptRequest(request.getUrl().toString(), request.getRequestHeaders());
    }

    @Override
    public WebResourceResponse interceptRequest(String url) {
        return interceptRequest(url, null);
    }

    private WebResourceResponse interceptRequest(String url, Map<String, String> headers) {
        if (url == null || !url.startsWith("http")) return null;
        if (resourceInterceptor != null && !resourceInterceptor.interceptor(url)) return null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (!cacheExtensionConfig.canCache(extension) || cacheExtensionConfig.isHtml(extension)) {
            return null;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        File file = new File(cachePath, md5(url));
        try {
            if (!(file.exists() && cacheType == CacheType.FORCE)) {
                Request.Builder builder = new Request.Builder().url(url).get();
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) builder.header(entry.getKey(), entry.getValue());
                }
                for (Map.Entry<String, String> entry : pageHeaders.entrySet()) builder.header(entry.getKey(), entry.getValue());
                if (!userAgent.isEmpty()) builder.header("User-Agent", userAgent);
                if (!origin.isEmpty()) builder.header("Origin", origin);
                if (!referer.isEmpty()) builder.header("Referer", referer);
                Response response = client.newCall(builder.build()).execute();
                try {
                    if (response.code() != 200 || response.body() == null) {
                        return file.exists() ? open(file, mime) : null;
                    }
                    File tmp = new File(cachePath, file.getName() + ".tmp");
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                    }
                    tmp.renameTo(file);
                } finally {
                    response.close();
                }
                trim();
            }
            return open(file, mime);
        } catch (Exception e) {
            if (debug) e.printStackTrace();
            return file.exists() ? open(file, mime) : null;
        }
    }

    private WebResourceResponse open(File file, String mime) {
        try {
            InputStream in = new FileInputStream(file);
            WebResourceResponse response = new WebResourceResponse(mime, "UTF-8", in);
            Map<String, String> headers = new HashMap<>();
            headers.put("Access-Control-Allow-Origin", "*");
            response.setResponseHeaders(headers);
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    /** Drops the oldest files until the cache fits its size. */
    private void trim() {
        // The library's okhttp Cache evicts the least recently used entries. This stub deletes the
        // files written longest ago instead, so in FORCE mode a file that is served often but was
        // fetched long ago goes first.
        File[] files = cachePath.listFiles();
        if (files == null) return;
        long total = 0;
        for (File f : files) total += f.length();
        if (total <= cacheSize) return;
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : files) {
            if (total <= cacheSize) break;
            total -= f.length();
            f.delete();
        }
    }

    private static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, md.digest(s.getBytes("UTF-8"))));
        } catch (Exception e) {
            return String.valueOf(s.hashCode());
        }
    }

    @Override
    public File getCachePath() {
        return cachePath;
    }

    @Override
    public void clearCache() {
        File[] files = cachePath.listFiles();
        if (files == null) return;
        for (File f : files) f.delete();
    }

    @Override
    public void enableForce(boolean force) {
        cacheType = force ? CacheType.FORCE : CacheType.NORMAL;
    }

    @Override
    public void loadUrl(String url, String userAgent) {
        loadUrl(url, null, userAgent);
    }

    /** Remembers the page's headers, user agent, origin and referer for its resource requests. */
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders, String userAgent) {
        if (url == null || !url.startsWith("http")) return;
        pageHeaders.clear();
        if (additionalHttpHeaders != null) {
            for (Map.Entry<String, String> entry : additionalHttpHeaders.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) pageHeaders.put(entry.getKey(), entry.getValue());
            }
        }
        this.userAgent = userAgent != null ? userAgent : "";
        this.referer = url;
        Uri uri = Uri.parse(url);
        this.origin = uri.getScheme() + "://" + uri.getHost();
    }

    /**
     * This Builder has no assets directory or hostname trust settings, which the library's Builder
     * offers through setAssetsDir and setTrustAllHostname.
     */
    public static class Builder {
        private final Context context;
        private File cachePath;
        private long cacheSize = 100 * 1024 * 1024;
        private long connectTimeout = 20;
        private long readTimeout = 20;
        private CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();
        private ResourceInterceptor resourceInterceptor;
        private boolean debug = true;
        private CacheType cacheType = CacheType.FORCE;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCachePath(File file) {
            if (file != null) this.cachePath = file;
            return this;
        }

        public Builder setCacheSize(long cacheSize) {
            if (cacheSize > 1024) this.cacheSize = cacheSize;
            return this;
        }

        public Builder setConnectTimeoutSecond(long connectTimeout) {
            if (connectTimeout >= 0) this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setReadTimeoutSecond(long readTimeout) {
            if (readTimeout >= 0) this.readTimeout = readTimeout;
            return this;
        }

        public Builder setCacheType(CacheType cacheType) {
            this.cacheType = cacheType;
            return this;
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            if (config != null) this.cacheExtensionConfig = config;
            return this;
        }

        public Builder setResourceInterceptor(ResourceInterceptor resourceInterceptor) {
            this.resourceInterceptor = resourceInterceptor;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public WebViewRequestInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }
}
