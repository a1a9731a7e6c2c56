/*
 * Opens a file descriptor for an asset file, always through the application context rather than
 * the caller's context.
 */
package com.quatabex.voice.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;

public class AssetFileHelper {

    /**
     * 通过assets打开一个文件描述器
     */
    public static AssetFileDescriptor openAssetFd(Context context, String filePath) throws IOException {
        return context.getApplicationContext().getAssets().openFd(filePath);
    }
}
