/*
 * Places the given text on the system clipboard as a plain-text clip labelled "text", replacing
 * the current primary clip. AppLifecycle must be initialised first.
 */
package com.quatabex.ytmb.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {
    // 将字符串复制到剪贴板
    public static void copyToClipboard(CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) AppLifecycle.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", text);
        clipboard.setPrimaryClip(clip);
    }
}
