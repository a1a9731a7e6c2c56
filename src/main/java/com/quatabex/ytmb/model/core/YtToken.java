/*
 * Holds an access token with its expiry, an optional refresh token and a current-time value; each
 * constructor fills a different subset of fields.
 */
package com.quatabex.ytmb.model.core;

public class YtToken {
    /**
     * Fields a constructor skips keep these defaults: null strings and zero times.
     */
    public String Token = null;
    public String RefershToken;
    public long Expires = 0;
    public long CurrentTime = 0;

    public YtToken() {

    }

    public YtToken(String token, long expires) {
        Token = token;
        Expires = expires;
    }

    public YtToken(String token, long expires, String refershToken) {
        Token = token;
        Expires = expires;
        RefershToken = refershToken;
    }

    public YtToken(String token, long expires, long currentTime) {
        Token = token;
        Expires = expires;
        CurrentTime = currentTime;
    }

    public YtToken(String token, long expires, String refershToken, long currentTime) {
        Token = token;
        Expires = expires;
        RefershToken = refershToken;
        CurrentTime = currentTime;
    }

}
