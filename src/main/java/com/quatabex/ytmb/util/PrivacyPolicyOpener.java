package com.quatabex.ytmb.util;

import android.content.Context;

import com.quatabex.ytmb.helper.Navigator;

/**
 * Opens the privacy policy page (the one the login screen links) in the app's web screen.
 */
public class PrivacyPolicyOpener {
    private static final String PRIVACY_POLICY_URL = "https://mobile.example/pages/subpart/privacypolicy?fullscreen=0";

    public static void open(Context context) {
        Navigator.openWeb(context, PRIVACY_POLICY_URL);
    }

    public static void openPrivacyPolicy(Context context) {
        open(context);
    }
}
