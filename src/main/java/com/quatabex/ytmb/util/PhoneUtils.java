package com.quatabex.ytmb.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

public class PhoneUtils {
    /**
     * The SIM's own number, or "" when it is unknown or the phone permission is missing.
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getPhoneNumber() {
        try {
            TelephonyManager manager = (TelephonyManager) AppLifecycle.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String number = manager != null ? manager.getLine1Number() : null;
            return number != null ? number : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void dialPhone(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppLifecycle.getAppContext().startActivity(intent);
    }
}
