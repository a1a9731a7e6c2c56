/*
 * Stand-in for RongCloud IMLib 2.x (io.rong.imlib.model.UserInfo): a user's id, name and avatar.
 */
package io.rong.imlib.model;

import android.net.Uri;

/**
 * Fields are fixed after construction here; RongCloud's UserInfo also has setters.
 */
public class UserInfo {
    private String userId;
    private String name;
    private Uri portraitUri;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
        this.portraitUri = portraitUri;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portraitUri;
    }

    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + ", name=" + name + ", portraitUri=" + portraitUri + "}";
    }
}
