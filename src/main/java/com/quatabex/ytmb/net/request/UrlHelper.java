/*
 * Builds service URL strings by plain concatenation.
 */
package com.quatabex.ytmb.net.request;

public class UrlHelper {

    public static String joinSegments(String first, String last, String middle) {
        // The output order is first, middle, last, so ("a","c","b") returns "abc".
        return first + middle + last;
    }

    public static String getImageUrl(String size, String path) {
        String host = "https://res.app-service.example/img";
        return host + "/dyn/s" + size + "/" + path;
    }
}
