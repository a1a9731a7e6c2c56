/*
 * Serializable holder for one image's thumbnail URL, its original, and a local path, for images
 * that may be remote or on the device.
 */
package com.quatabex.ytmb.model.zscenter;

import java.io.Serializable;

/**
 * 功能：缩放图片类
 */
public class ImgZoom implements Serializable {
    //缩略图
    public String imgThumbnailUrl;
    //原图
    public String imgOriginal;
    //true:表示原图为网络图
    public boolean isUrl;
    //原图为本地地址时
    public String imgPath;


    /**
     * Copies all four arguments without checks, so nulls are stored as given.
     */
    public ImgZoom(String imgThumbnailUrl, String imgOriginal, boolean isUrl, String imgPath) {
        this.imgThumbnailUrl = imgThumbnailUrl;
        this.imgOriginal = imgOriginal;
        this.isUrl = isUrl;
        this.imgPath = imgPath;
    }
}
