/*
 * Stand-in for RongCloud IMLib 2.x (io.rong.imlib.model.MessageContent): the base of every message
 * body; it can carry the sender's user info.
 */
package io.rong.imlib.model;

public abstract class MessageContent {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
