/*
 * Carries a token string with an expiry value and a timestamp. Nothing here compares the two, and
 * the class implements Serializable.
 */
package com.quatabex.ytmb.model.zscenter;

import java.io.Serializable;

public class SysToken implements Serializable {
    public long CurrentTime;         //系统时间
    public int Expires;             //过期时间
    public String SysToken;        //token

    public SysToken() {
    }

    public SysToken(String sysToken, int expires, long currentTime) {
        this.SysToken = sysToken;
        this.Expires = expires;
        this.CurrentTime = currentTime;
    }
}
