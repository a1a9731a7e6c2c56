/*
 * Glide loads the album picker's images into its ImageViews.
 */
package com.quatabex.ytmb.helper;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

/**
 * Loads the album picker's thumbnails and previews with Glide.
 */
public class AlbumImageLoader implements AlbumLoader {

    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        // An album file is loaded by its file path.
        load(imageView, albumFile.getPath());
    }

    @Override
    public void load(ImageView imageView, String url) {
        // The request is tied to the view's context and loads asynchronously.
        Glide.with(imageView.getContext())
                .load(url)
                .into(imageView);
    }
}
