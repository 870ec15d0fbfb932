/*
 * Implements Matisse's ImageEngine with Glide, so the media picker draws its grid and previews
 * through Glide. The thumbnail methods request a square bitmap of resize pixels, cropped to fill
 * the square. The full-image methods fit the picture inside the given size and load it at high
 * priority.
 */
package com.dalmeren.api;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.zhihu.matisse.engine.ImageEngine;

public class Glide4Engine implements ImageEngine {

    @Override
    public boolean supportAnimatedGif() {
        return true;
    }

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .override(resize, resize)
                .placeholder(placeholder)
                .centerCrop();

        // asBitmap decodes a still bitmap, so a GIF shown here appears as a single frame.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .override(resize, resize)
                .placeholder(placeholder)
                .centerCrop();

        // Also loaded as a bitmap, so GIF thumbnails do not animate; only loadGifImage plays them.
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .fitCenter();

        // With neither asBitmap nor asGif, Glide chooses the decoded type from the source itself.
        Glide.with(context)
                .load(uri)
                .apply(options)
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        RequestOptions options = new RequestOptions()
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
                .fitCenter();

        // asGif decodes the source as an animated GIF so it plays in the view.
        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(options)
                .into(imageView);
    }

}
