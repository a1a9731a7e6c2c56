package com.quatabex.ytmb.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App folders: the image cache and the photo files the crop screens write into.
 */
public class StorageUtils {
    /**
     * The app's external cache folder "images", or the internal cache one when no external
     * storage is mounted. Throws when the folder can't be made.
     */
    public static File getImageCacheDir() throws IOException {
        Context context = AppLifecycle.getAppContext();
        File base = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalCacheDir() : null;
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "images");
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return dir;
    }

    /**
     * A new "IMG_yyyyMMdd_HHmmss_SSS.jpg" file (not yet written) in the app's external pictures
     * folder, or the internal files folder when that is missing.
     */
    public static File createImageFile(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "Pictures");
        }
        dir.mkdirs();
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, "IMG_" + time + ".jpg");
    }
}
