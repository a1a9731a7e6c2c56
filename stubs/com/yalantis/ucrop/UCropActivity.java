/*
 * Stand-in for uCrop (com.yalantis.ucrop): instead of an interactive crop screen it takes the
 * picked image as the crop: a centre cut to the requested aspect ratio, scaled down to the maximum
 * result size, written to the output Uri in the requested format and quality, then returned as the
 * activity result (RESULT_OK with the output Uri, or UCrop.RESULT_ERROR with the error).
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            crop(intent, input, output);
            // This stub returns only the output Uri, while uCrop's result also carries the cropped
            // aspect ratio, the image width and height, and the crop offsets.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private void crop(Intent intent, Uri input, Uri output) throws IOException {
        if (input == null || output == null) {
            throw new IllegalArgumentException("Both input and output Uri must be specified");
        }
        Bitmap source;
        InputStream in = getContentResolver().openInputStream(input);
        try {
            // BitmapFactory decodes the stored pixels without applying the EXIF orientation, which
            // uCrop applies when it loads an image, so a rotated photo is cut and saved unrotated
            // here.
            source = BitmapFactory.decodeStream(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        if (source == null) {
            throw new IOException("Cannot decode image " + input);
        }
        Bitmap result = source;
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        if (ratioX > 0 && ratioY > 0) {
            int width = source.getWidth();
            int height = source.getHeight();
            int cutWidth = width;
            int cutHeight = Math.round(width * ratioY / ratioX);
            if (cutHeight > height) {
                cutHeight = height;
                cutWidth = Math.round(height * ratioX / ratioY);
            }
            result = Bitmap.createBitmap(source, (width - cutWidth) / 2, (height - cutHeight) / 2,
                    Math.max(1, cutWidth), Math.max(1, cutHeight));
        }
        int maxX = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxY = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        if (maxX > 0 && maxY > 0 && (result.getWidth() > maxX || result.getHeight() > maxY)) {
            float scale = Math.min(maxX / (float) result.getWidth(), maxY / (float) result.getHeight());
            result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(result.getWidth() * scale)),
                    Math.max(1, Math.round(result.getHeight() * scale)), true);
        }
        String formatName = intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME);
        Bitmap.CompressFormat format = formatName != null ? Bitmap.CompressFormat.valueOf(formatName)
                : Bitmap.CompressFormat.JPEG;
        int quality = intent.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90);
        OutputStream out = getContentResolver().openOutputStream(output);
        if (out == null) {
            throw new IOException("Cannot write " + output);
        }
        try {
            result.compress(format, quality, out);
        } finally {
            out.close();
        }
    }
}
