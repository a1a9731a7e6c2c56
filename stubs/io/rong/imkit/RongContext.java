/*
 * Stand-in for RongCloud IMKit 2.x (io.rong.imkit.RongContext): the SDK's application context with
 * the user-info cache. RongIM.init sets it up; without that call it wraps the running application.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.ContextWrapper;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

public class RongContext extends ContextWrapper {
    private static RongContext sContext;

    private RongContext(Context base) {
        super(base);
    }

    public static void init(Context context) {
        sContext = new RongContext(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static RongContext getInstance() {
        if (sContext == null) {
            try {
                Context application = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (application != null) {
                    init(application);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sContext;
    }

    public UserInfo getUserInfoFromCache(String userId) {
        return RongUserInfoManager.getInstance().getUserInfoFromCache(userId);
    }
}
