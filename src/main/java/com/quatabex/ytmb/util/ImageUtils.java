package com.quatabex.ytmb.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.http.HttpHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

public class ImageUtils {
    /**
     * Reads only the image's bounds: outWidth/outHeight, -1 when the file can't be read.
     */
    public static BitmapFactory.Options getBitmapOptions(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options;
    }

    /**
     * A readable file path for a picked or cropped image: the path of a file: uri, the media
     * store's path of a content: uri, or else a copy of the content in the app cache.
     */
    public static String getFilePathFromUri(Uri uri, Context context) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0 && cursor.getString(index) != null && new File(cursor.getString(index)).canRead()) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            copyStream(in, out);
            return copy.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.logException(e);
            return null;
        }
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Saves the bitmap as JPEG under Pictures/folderName of the shared storage (the app's own
     * pictures folder when that can't be written) and tells the gallery; null on failure.
     */
    public static File saveBitmapToFolder(Bitmap bitmap, String folderName, String fileName) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Context context = AppLifecycle.getAppContext();
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
        if (!dir.exists() && !dir.mkdirs() || !dir.canWrite()) {
            dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), folderName);
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
        }
        File file = new File(dir, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            LogUtils.logException(e);
            return null;
        }
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return file;
    }

    /**
     * Downloads the image off the main thread, saves it with saveBitmapToFolder and toasts where
     * it went, or that it failed.
     */
    public static void downloadImage(final Activity activity, final String url, final String folderName, final String fileName) {
        ToastUtils.showShortPlainToast("图片保存中...");
        ThreadPoolManager.execute(new Runnable() {
            @Override
            public void run() {
                File file = null;
                try (Response response = HttpHelper.client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                        file = saveBitmapToFolder(bitmap, folderName, fileName);
                        recycleBitmap(bitmap);
                    }
                } catch (Exception e) {
                    LogUtils.logException(e);
                }
                final File saved = file;
                SingletonAppExecutors.getInstance().postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (saved != null) {
                            ToastUtils.showShortStyledToast("保存成功，路径:" + saved.getAbsolutePath());
                        } else {
                            ToastUtils.showLongToast("图片保存失败");
                        }
                    }
                });
            }
        });
    }

    /**
     * Full colour when enabled, grey (saturation 0) when not.
     */
    public static void setImageSaturation(ImageView imageView, boolean enabled) {
        if (enabled) {
            imageView.clearColorFilter();
        } else {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            imageView.setColorFilter(new ColorMatrixColorFilter(matrix));
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
