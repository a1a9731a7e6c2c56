/*
 * Stand-in for RongCloud IMKit 2.x (io.rong.imkit.userInfoCache.RongUserInfoManager): the user-info
 * cache, filled by setUserInfo and, on a miss, by the app's UserInfoProvider.
 */
package io.rong.imkit.userInfoCache;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class RongUserInfoManager {
    private static final RongUserInfoManager INSTANCE = new RongUserInfoManager();
    private final Map<String, UserInfo> cache = new HashMap<>();
    private RongIM.UserInfoProvider provider;
    private boolean cacheProvided;

    public static RongUserInfoManager getInstance() {
        return INSTANCE;
    }

    public void setUserInfoProvider(RongIM.UserInfoProvider provider, boolean isCacheUserInfo) {
        this.provider = provider;
        this.cacheProvided = isCacheUserInfo;
    }

    public synchronized void setUserInfo(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            cache.put(userInfo.getUserId(), userInfo);
        }
    }

    /** The cached entry only; the provider is not asked. */
    public synchronized UserInfo getUserInfoFromCache(String userId) {
        return userId == null ? null : cache.get(userId);
    }

    /** The cached entry, else the provider's answer (cached when the provider was set so). */
    public UserInfo getUserInfo(String userId) {
        UserInfo userInfo = getUserInfoFromCache(userId);
        if (userInfo == null && provider != null && userId != null) {
            userInfo = provider.getUserInfo(userId);
            if (userInfo != null && cacheProvided) {
                setUserInfo(userInfo);
            }
        }
        return userInfo;
    }
}
