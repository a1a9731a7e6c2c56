/*
 * Decodes barcodes through one shared ZXing MultiFormatReader, configured once in the static block
 * for eleven formats and UTF-8 text. Camera frames go through decodeBytes, which wraps the
 * luminance bytes in a source, binarizes it and writes any hit into a single shared ScanResult
 * that it clears and returns on every call. Image files go through decodeFile, which downsamples
 * the file toward 720x1280 and passes the bitmap to decodeBitmap. The reader, the last result and
 * the ScanResult are static, so calls from several threads at once would share them.
 */
package com.quatabex.ytmb.barcode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.quatabex.ytmb.scan.ScanResult;
import com.quatabex.ytmb.util.AppLifecycle;

import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class BarcodeDecoder {
    /**
     * Decode hints handed to the shared reader in the static block: the allowed formats and UTF-8
     * as the character set.
     */
    public static final Map<DecodeHintType, Object> decodeHints = new EnumMap<>(DecodeHintType.class);

    /**
     * One result object reused by every decodeBytes call, so callers all receive the same instance
     * and a later call overwrites what an earlier caller still holds.
     */
    private static final ScanResult scanResult = new ScanResult();

    /**
     * Raw ZXing result of the latest decodeBytes call, nulled at its start so a failed decode
     * leaves no stale value behind.
     */
    private static Result lastResult = null;
    private static MultiFormatReader reader;

    static {
        // Restricts decoding to these eleven 2D and 1D formats, so other symbologies are not
        // attempted.
        List<BarcodeFormat> formatList = new ArrayList<>();
        formatList.add(BarcodeFormat.QR_CODE);
        formatList.add(BarcodeFormat.DATA_MATRIX);
        formatList.add(BarcodeFormat.UPC_A);
        formatList.add(BarcodeFormat.UPC_E);
        formatList.add(BarcodeFormat.EAN_13);
        formatList.add(BarcodeFormat.EAN_8);
        formatList.add(BarcodeFormat.CODE_39);
        formatList.add(BarcodeFormat.CODE_93);
        formatList.add(BarcodeFormat.CODE_128);
        formatList.add(BarcodeFormat.ITF);
        formatList.add(BarcodeFormat.CODABAR);

        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, formatList);
        decodeHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");

        // Built once with the hints, because decodeWithState reuses the hints already set instead
        // of taking new ones.
        reader = new MultiFormatReader();
        reader.setHints(decodeHints);
    }

    /**
     * With bounds, crops to that rectangle: bounds (100,200)-(500,600) on a 1280x720 frame give a
     * 400x400 window at left 100, top 200. Without bounds, it spans the whole frame. The final
     * false means the image is not mirrored. A crop reaching past the image makes the ZXing
     * constructor throw, and since decodeBytes calls this outside its try, that exception reaches
     * the caller.
     */
    private static PlanarYUVLuminanceSource buildSource(byte[] data, int imgWidth, int imgHeight, Rect bounds) {
        PlanarYUVLuminanceSource source = null;

        if (bounds != null) {
            source = new PlanarYUVLuminanceSource(data, imgWidth, imgHeight,
                    bounds.left, bounds.top,
                    bounds.width(), bounds.height(),
                    false);
        } else {
            source = new PlanarYUVLuminanceSource(data, imgWidth, imgHeight,
                    0, 0,
                    imgWidth, imgHeight,
                    false);
        }

        return source;
    }

    /**
     * Renders the source's thumbnail, half its width and height in grayscale, into an ARGB_8888
     * bitmap used as the debug image.
     */
    private static Bitmap toBitmap(PlanarYUVLuminanceSource source) {
        int[] pixels = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        Bitmap image = Bitmap.createBitmap(pixels,
                0,
                width,
                width,
                source.getThumbnailHeight(),
                Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream outStr = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 50, outStr);
        return image;
    }

    /**
     * Returns null for an empty path or on any exception thrown while decoding.
     */
    public static Bitmap decodeSampledBitmap(String filePath) {
        try {
            if (TextUtils.isEmpty(filePath)) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // 设置该属性为true，BitmapFactory只解析图片的边界宽高，并不加载图片
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeFile(filePath, options);
            double naturalHeight = options.outHeight;
            double naturalWidth = options.outWidth;
            double expectHeight = 1280;
            double expectWidth = 720;

            // Scale factors round up: a 3000x4000 photo gives ceil(4000/1280)=4 and
            // ceil(3000/720)=5.
            double heightScale = naturalHeight / expectHeight;
            int scaleHeight = (int) Math.ceil(heightScale);

            double widthScale = naturalWidth / expectWidth;
            int scaleWidth = (int) Math.ceil(widthScale);

            // The larger factor wins so both sides fit the target, giving 5 in the example above;
            // an image no larger than 720x1280 gets 1. For a file that is not an image, both out
            // sizes are -1, both factors round to 0 and the fallback of 1 is used.
            options.inSampleSize = (scaleHeight >= 1 || scaleWidth >= 1) ? (scaleHeight > scaleWidth ? scaleHeight : scaleWidth) : 1;

            // The second pass loads the pixels, using the RGB_565 config set earlier.
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(filePath, options);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the shared ScanResult as decodeBytes last left it, without decoding; the arguments
     * are not read.
     */
    public static ScanResult getResult(byte[] data, int imgWidth, int imgHeight, Rect bounds) {
        return scanResult;
    }

    /**
     * Expects frame bytes that start with a luminance plane of imgWidth x imgHeight, as
     * PlanarYUVLuminanceSource reads them. Clearing the result first makes a frame without a
     * barcode return an empty result, not the previous one.
     */
    public static ScanResult decodeBytes(byte[] data, int imgWidth, int imgHeight, Rect bounds) {
        final ScanResult result = scanResult;
        result.clear();
        lastResult = null;

        //构建源图片
        PlanarYUVLuminanceSource source = buildSource(data, imgWidth, imgHeight, bounds);
        BinaryBitmap bitmap;

        if (source != null) {
            //二值化图片
            bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                // The debug image is rendered before decoding, so it stays attached even when
                // decoding fails.
                if (AppLifecycle.isDebugEnabled()) {
                    result.setImage(toBitmap(source));
                }

                //开始解码
                lastResult = reader.decodeWithState(bitmap);
            } catch (Exception e) {
            } finally {
                // A NotFoundException for a frame without a barcode is swallowed and leaves
                // lastResult null. The reset runs whether decoding succeeded or threw, clearing
                // the reader's per-decode state.
                reader.reset();
            }
        }

        // Only a successful decode sets info; otherwise the cleared result goes back.
        if (lastResult != null) {
            //设置结果
            scanResult.info = lastResult;
        }
        return scanResult;
    }

    /**
     * Returns only the decoded text, or null when nothing is found; a null bitmap throws inside
     * the outer try and also yields null.
     */
    public static String decodeBitmap(Bitmap bitmap) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            // Copies every ARGB pixel row by row into one array of width*height ints, the layout
            // RGBLuminanceSource takes.
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
            Result result = null;

            // Tries the global-histogram binarizer first and the hybrid one only if that finds
            // nothing, because the two threshold the image differently.
            try {
                result = reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (Exception ex) {

            }
            if (result == null) {
                try {
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            reader.reset();
            return result != null ? result.getText() : null;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * A path that cannot be read gives a null bitmap, which decodeBitmap turns into a null text.
     */
    public static String decodeFile(String filePath) {
        return decodeBitmap(decodeSampledBitmap(filePath));
    }
}
