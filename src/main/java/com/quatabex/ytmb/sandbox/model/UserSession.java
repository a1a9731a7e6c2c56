package com.quatabex.ytmb.sandbox.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The EMS user session returned by UserSignIn/UserInfoUpdate: the signed-in user and the security
 * id used as the call context.
 */
public class UserSession {
    public String SecurityId;
    public User User;

    @JSONField(serialize = false)
    public User getUser() {
        return User;
    }
}
