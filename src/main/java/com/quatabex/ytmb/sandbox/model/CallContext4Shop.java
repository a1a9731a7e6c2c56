package com.quatabex.ytmb.sandbox.model;

/**
 * The call context sent with EMS requests: the security id and the client version string.
 */
public class CallContext4Shop {
    public String SecurityId;
    public String ClientAppVersionString;

    public CallContext4Shop(String securityId, String clientAppVersionString) {
        SecurityId = securityId;
        ClientAppVersionString = clientAppVersionString;
    }
}
