/*
 * Stand-in for MobSDK ShareSDK (cn.sharesdk.framework.Platform): the share services can't be had
 * here, so share() reports through the listener that the platform's client app is not installed.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;

    /** Action code the listener gets for a share. */
    public static final int ACTION_SHARE = 9;

    private PlatformActionListener listener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * No client app can be reached here: the listener's onError gets an exception saying so.
     */
    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE,
                    new IllegalStateException(getName() + " client is not installed"));
        }
    }

    /**
     * The content of one share: plain values kept in a map, as the SDK keeps them.
     */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setTitle(String title) { params.put("title", title); }
        public void setText(String text) { params.put("text", text); }
        public void setImageUrl(String imageUrl) { params.put("imageUrl", imageUrl); }
        public void setImagePath(String imagePath) { params.put("imagePath", imagePath); }
        public void setSite(String site) { params.put("site", site); }
        public void setSiteUrl(String siteUrl) { params.put("siteUrl", siteUrl); }
        public void setTitleUrl(String titleUrl) { params.put("titleUrl", titleUrl); }
        public void setUrl(String url) { params.put("url", url); }
        public void setImageData(Bitmap imageData) { params.put("imageData", imageData); }
        public void setShareType(int shareType) { params.put("shareType", shareType); }
    }
}
