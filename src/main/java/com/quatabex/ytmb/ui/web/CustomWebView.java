/*
 * A WebView subclass that turns long presses on images into a bottom menu. The long-click listener
 * classifies the hit-test result and passes image or link URLs, along with the last touch position
 * captured in onInterceptTouchEvent, to a selection listener. The constructor installs a default
 * listener that shows a save/cancel dialog and at once starts a background QR decode of the same
 * image. spotImg loads the image either for saving or for decoding, and a successful decode
 * appends an item to the dialog held in mBottomMenuDialog. Helpers cover teardown, back navigation
 * and forwarding pull-refresh state to an attached layout.
 */
package com.quatabex.ytmb.ui.web;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;

import androidx.fragment.app.FragmentActivity;

import com.quatabex.ytmb.barcode.BarcodeDecoder;
import com.quatabex.ytmb.helper.SingletonAppExecutors;
import com.quatabex.ytmb.util.ToastUtils;
import com.quatabex.ytmb.util.ImageUtils;
import com.quatabex.ytmb.util.NavigationUtil;
import com.quatabex.ytmb.util.LogUtils;
import com.quatabex.ytmb.widget.BottomMenuDialog;
import com.quatabex.ytmb.widget.dsbridge.DWebView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class CustomWebView extends DWebView {

    /**
     * Layout that setPullRefreshing forwards to; while it is null, pull-state changes are silently
     * dropped.
     */
    public WebRefershLayout mWebLayout;

    private onSelectItemListener mOnSelectItemListener;
    /**
     * Last touch position in view pixels, truncated to int, so the long-click listener can report
     * where the press happened.
     */
    private int touchX = 0;
    private int touchY = 0;
    /**
     * Dialog from the latest image long press; the decode callback adds its item to whichever
     * dialog is stored here when the result arrives.
     */
    private BottomMenuDialog mBottomMenuDialog;

    public static final String TAG = CustomWebView.class.getSimpleName();

    public CustomWebView(Context context) {
        this(context,null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context);
        // Image and link types return true and consume the long press even when no listener is set
        // or the URL is rejected; every other type returns false so the WebView's default
        // long-press handling runs.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                HitTestResult result = getHitTestResult();
                if (null == result)
                    return false;
                int type = result.getType();
                String url = result.getExtra();
                switch (type) {
                    case HitTestResult.IMAGE_TYPE:    //处理长按图片的菜单项
                    case HitTestResult.SRC_IMAGE_ANCHOR_TYPE: //带有链接的图片类型
                        // The listener only ever sees non-null URLs that URLUtil.isValidUrl
                        // accepts.
                        if (mOnSelectItemListener != null && url != null && URLUtil.isValidUrl(url)) {
                            mOnSelectItemListener.onImgSelected(touchX,touchY, result.getType(), url);
                        }
                        return true;
                    case HitTestResult.SRC_ANCHOR_TYPE: //超链接
                        if (mOnSelectItemListener != null && url != null && URLUtil.isValidUrl(url)) {
                            mOnSelectItemListener.onLinkSelected(touchX, touchY, result.getType(), url);
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Default behaviour: link presses are ignored, image presses open the menu.
        setOnSelectItemListener(new onSelectItemListener() {
            @Override
            public void onLinkSelected(int x, int y, int type, final String url) {

            }

            @Override
            public void onImgSelected(int x, int y, int type, final String url) {
                try {
                    mBottomMenuDialog = new BottomMenuDialog.BottomMenuBuilder()
                            .addItem("保存图片", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Saving starts a second, separate load of the same URL with
                                    // isSave set to true.
                                    spotImg(url,true);
                                }
                            })
                            .addItem("取消", null)
                            .build();
                    // The WebView is built on a MutableContextWrapper (PreloadWebView) whose base
                    // is the hosting activity.
                    mBottomMenuDialog.show(((FragmentActivity)((MutableContextWrapper)getContext()).getBaseContext()).getSupportFragmentManager());
                    // 后台识别图片中的二维码，识别成功后追加菜单项
                    spotImg(url,false);
                }catch (Exception e){
                    // Any failure, including the context casts, is logged. If it happens before
                    // show, neither the menu nor the decode starts.
                    LogUtils.e(e);
                }

            }
        });
    }


    /**
     * Loads url through the shared ImageLoader. When isSave is true, the bitmap is written to the
     * "web-res" folder; when false, a QR code is decoded off the main thread. Failed and cancelled
     * loads do nothing, so no toast or menu item follows.
     */
    public void spotImg(String url,final boolean isSave){
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if(isSave){
                    ToastUtils.show("已转入后台保存..");
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if(isSave){
                    // The current millisecond timestamp becomes the JPEG file name.
                    String dateTime = System.currentTimeMillis()+"";
                    ImageUtils.saveBitmapToFolder(loadedImage, "web-res", dateTime + ".jpg");
                    ToastUtils.showSuccess("保存成功");
                }else {
                    final Bitmap img = loadedImage;
                    // Decoding runs on the network IO executor to keep the main thread free. A
                    // null result means no code was found, and nothing is added to the menu.
                    SingletonAppExecutors.getInstance().postNetworkIO(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.d("开始识别");
                            final String result = BarcodeDecoder.decodeBitmap(img);
                            if(result != null){
                                // The menu change is posted back to the main thread because dialog
                                // views must be touched there.
                                SingletonAppExecutors.getInstance().postMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        LogUtils.d("已识别出内容"+result);
                                        if(mBottomMenuDialog != null){
                                            mBottomMenuDialog.addItem("识别图中二维码", new OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    NavigationUtil.openScanResult(getContext(),result);
                                                }
                                            }).setRootItem().setRootView();
                                        }
                                    }
                                });

                            }else {
                                LogUtils.d("未识别出内容");
                            }
                        }
                    });
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recorded on every intercepted event, including the initial down, so when a long press
        // fires these hold the press position.
        touchX = (int)ev.getX();
        touchY = (int)ev.getY();
        return super.onInterceptTouchEvent(ev);
    }


    /**
     * Clients are detached before the blank load so no callbacks reach them during teardown. Child
     * views are then removed and the WebView destroyed, after which it must not be reused.
     * Exceptions are printed and swallowed.
     */
    public void recycler(){
        try {
            setWebViewClient(null);
            setWebChromeClient(null);
            loadEmpty();
            removeAllViews();
            destroy();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setPullRefreshing(boolean isPull){
        if(mWebLayout != null){
            mWebLayout.setPullRefreshing(isPull);
        }
    }



    /**
     * True means history navigation happened and the caller should not run its own back handling;
     * false means there is no page to return to.
     */
    public boolean back(){
        if(canGoBack()){
            goBack();
            return true;
        }else {
            return false;
        }
    }

    public void loadEmpty(){
        // Empty HTML with null base and history URLs clears the page without any network request.
        loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
    }


    public void setWebRefershLayout(WebRefershLayout webRefershLayout){
        this.mWebLayout = webRefershLayout;
    }


    public void setOnSelectItemListener(onSelectItemListener onSelectItemListener) {
        this.mOnSelectItemListener = onSelectItemListener;
    }

    /**
     * Contract: x and y come from the last intercepted touch, type is a HitTestResult constant,
     * and url is non-null and passed URLUtil.isValidUrl.
     */
    public interface onSelectItemListener {
        void onLinkSelected(int x,int y,int type,String url);

        void onImgSelected(int x,int y,int type,String url);
    }

}
