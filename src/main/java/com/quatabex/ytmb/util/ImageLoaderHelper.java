/*
 * Image loading and caching helpers built on two libraries. Glide loads URLs into ImageViews using
 * one shared RequestOptions, or the circle-crop transformation defined here. Universal Image
 * Loader supplies cache clearing and DisplayImageOptions, whose bitmap decoding uses the decode
 * options that getDecodeOptions builds once and shares. The helper is reached through a lazily
 * created singleton, which also supplies those decode options to buildDisplayOptions. Load methods
 * return early on a blank URL or missing view. Methods that don't get a context use the view's own
 * context.
 */
package com.quatabex.ytmb.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.quatabex.ytmb.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.security.MessageDigest;

/**
 * 封装图像加载类
 *
 */
@SuppressWarnings("DefaultFileTemplate")
public class ImageLoaderHelper {
    /**
     * Built once and applied to every plain load: center crop, the same placeholder and error
     * image, and high priority.
     */
    private static final com.bumptech.glide.request.RequestOptions defaultOptions = new com.bumptech.glide.request.RequestOptions()
            .centerCrop()
            .placeholder(R.mipmap.ic_shop_pic_large)
            .error(R.mipmap.ic_shop_pic_large)
            .priority(com.bumptech.glide.Priority.HIGH);
    private static ImageLoaderHelper instance;
    private static BitmapFactory.Options decodeOptions;

    /**
     * Created on first use. The second null check inside the lock stops two threads that both saw
     * null from each building an instance.
     */
    public static ImageLoaderHelper getInstance() {
        if (instance == null) {
            synchronized (ImageLoaderHelper.class) {
                if (instance == null) {
                    instance = new ImageLoaderHelper();
                }
            }
        }
        return instance;
    }

    public void clearCache() {
        try {
            // Disk cache first, then memory. Any exception from either call is logged and
            // swallowed.
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
        } catch (Exception e) {
            LogUtils.logException(e);
        }
    }

    /**
     * 显示图片
     *
     * @param context 上下文
     * @param url     链接
     * @param imgView 图像控件
     */
    public void loadImage(Context context, String url, ImageView imgView) {
        // A blank URL or null view leaves the view untouched, so any image already in it stays.
        if (StringUtils.isBlank(url) || imgView == null) {
            return;
        }
        if (context == null) {
            // Falls back to the view's context so Glide can be given a non-null context.
            context = imgView.getContext();
        }
        com.bumptech.glide.Glide.with(context)
                .load(url)
                .apply(defaultOptions)
                .into(imgView);

    }

    /**
     * 加载图像
     *
     * @param context 上下文
     * @param url     地址
     * @param img     图像
     * @param ignore  未使用
     */
    public void loadImageSafely(Context context, String url, ImageView img, int ignore) {
        // Same as loadImage, except exceptions thrown while starting the load are printed and
        // swallowed. The int argument is not read.
        try {
            if (StringUtils.isBlank(url) || img == null) {
                return;
            }
            if (context == null) {
                context = img.getContext();
            }

            com.bumptech.glide.Glide.with(context)
                    .load(url)
                    .apply(defaultOptions)
                    .into(img);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载不带上下文
     *
     * @param url       地址
     * @param imageView 图
     */
    public void loadImageNoContext(String url, ImageView imageView) {
        // Passing a null context makes loadImage use the view's own context.
        this.loadImage(null, url, imageView);
    }

    /**
     * 加载圆形裁剪的图像
     *
     * @param context   上下文
     * @param url       地址
     * @param imageView 图像视图
     * @param ignore    未使用
     */
    public void loadCircleImage(Context context, String url, View imageView, int ignore) {
        // Views that are not ImageViews are ignored without any error. Unlike the other loaders,
        // the URL is not checked for blank first.
        if (imageView instanceof ImageView) {
            try {
                if (context == null) {
                    context = imageView.getContext();
                }
                com.bumptech.glide.Glide.with(context)
                        .load(url)
                        .centerCrop()
                        .transform(new CircleCropTransformation())
                        .placeholder(R.mipmap.ic_shop_pic_large)
                        .error(R.mipmap.ic_shop_pic_large)
                        .priority(com.bumptech.glide.Priority.HIGH)
                        .into((ImageView) imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取解码的最优选项
     *
     * @return Options 选项
     */
    public BitmapFactory.Options getDecodeOptions() {
        // Built once and kept in a static field. RGB_565 stores 2 bytes per pixel and no alpha,
        // half of ARGB_8888.
        if (decodeOptions == null) {
            decodeOptions = new BitmapFactory.Options();
            decodeOptions.inPreferQualityOverSpeed = true;
            decodeOptions.inPurgeable = true;
            decodeOptions.inInputShareable = true;
            decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        }
        return decodeOptions;
    }

    /**
     * 获取默认显示选项
     *
     * @return 显示选项
     */
    public DisplayImageOptions getDefaultDisplayOptions() {
        // Radius 0 selects the fade-in displayer. The default image covers loading, empty URI and
        // failure, and both caches are on.
        return buildDisplayOptions(0, R.mipmap.ic_default_img, 0, true, true);
    }


    /**
     * 获取显示图片的配置选项
     */
    public DisplayImageOptions buildDisplayOptions(int radius, int defaultResId,
                                                   int delayBeforeLoading,
                                                   boolean cacheInMemory, boolean cacheOnDisk) {
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder();
        options.showImageOnLoading(defaultResId);
        options.showImageForEmptyUri(defaultResId);
        options.showImageOnFail(defaultResId);
        options.resetViewBeforeLoading(true);
        // The delayBeforeLoading argument is not used as the load delay, which is fixed at 0. It
        // only reaches the fade-in displayer at the else branch.
        options.delayBeforeLoading(0);
        options.cacheInMemory(cacheInMemory);
        options.cacheOnDisk(cacheOnDisk);
        options.considerExifParams(true);
        options.imageScaleType(ImageScaleType.EXACTLY);
        options.bitmapConfig(Bitmap.Config.RGB_565);
        // Decoding uses the shared options from the singleton, which match the RGB_565 bitmap
        // config set above.
        options.decodingOptions(getInstance().getDecodeOptions());
        // A positive radius rounds the corners and replaces the fade-in. Otherwise
        // delayBeforeLoading is the fade length in milliseconds.
        if (radius > 0) {
            options.displayer(new RoundedBitmapDisplayer(radius));
        } else {
            options.displayer(new FadeInBitmapDisplayer(delayBeforeLoading));
        }
        // A no-argument Handler binds to the calling thread's Looper. This must run on a thread
        // that has one, such as the main thread.
        options.handler(new Handler());
        return options.build();
    }

    /**
     * An inner, non-static class, so each instance holds a reference to the enclosing helper.
     */
    public class CircleCropTransformation extends com.bumptech.glide.load.resource.bitmap.BitmapTransformation {

        private Bitmap cropToCircle(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap transform) {
            if (transform == null) {
                return null;
            }

            // Takes the largest centered square. For a 300x200 bitmap, size is 200, x is 50 and y
            // is 0.
            int size = Math.min(transform.getWidth(), transform.getHeight());

            int x = (transform.getWidth() - size) / 2;
            int y = (transform.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(transform, x, y, size, size);

            // Reuses a bitmap from Glide's pool when it has one, and allocates a new one only when
            // the pool returns null.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_4444);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_4444);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // CLAMP tiling with a disk of radius size/2 drawn at the center paints only the
            // circle. Pixels outside it are left as they are.
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform, int outWidth,
                           int outHeight) {
            // outWidth and outHeight are ignored. The output side is the shorter side of the
            // input.
            return cropToCircle(pool, toTransform);
        }

        /**
         * The transform takes no parameters, so every instance writes the same key and cached
         * circle crops are shared between them.
         */
        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // 向缓存键写入类名
            messageDigest.update(getClass().getName().getBytes(java.nio.charset.Charset.forName("UTF-8")));
        }

    }
}
