/*
 * Stand-in for Tencent XinGe/TPNS push (com.tencent.android.tpush): configuration and the device
 * token. No push server can be reached here, so the token is a local one, made on first use and
 * kept in the app's SharedPreferences file "tpns.config".
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class XGPushConfig {
    private static final String PREFS = "tpns.config";
    private static final String KEY_TOKEN = "token";

    /**
     * Returns the device token; made (a local one) on the first call.
     */
    public static synchronized String getToken(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return token;
    }
}
