package com.quatabex.ytmb.util;

import android.content.Context;
import android.net.Uri;

import com.quatabex.ytmb.helper.Navigator;

/**
 * Where a decoded QR text leads: a web address opens as it is, any other text opens the
 * scan-code page with the text as its scancode argument.
 */
public class NavigationUtil {
    public static void openScanResult(Context context, String rawStr) {
        if (StringUtils.isBlank(rawStr)) {
            return;
        }
        if (!rawStr.toLowerCase().startsWith("http")) {
            Navigator.openWeb(context, "https://mobile.example/pages/subpart/scancodepage?scancode=" + Uri.encode(rawStr));
        } else {
            Navigator.openWeb(context, rawStr);
        }
    }
}
