/*
 * Stand-in for MobSDK (com.mob.MobSDK): the Mob services can't be had here; it keeps the context,
 * keys and the privacy grant the app hands it.
 */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;
    private static String appKey;
    private static String appSecret;
    private static boolean policyGranted;

    public static void init(Context ctx, String key, String secret) {
        context = ctx != null ? ctx.getApplicationContext() : null;
        appKey = key;
        appSecret = secret;
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        policyGranted = granted;
        if (callback != null) {
            callback.onComplete(null);
        }
    }
}
