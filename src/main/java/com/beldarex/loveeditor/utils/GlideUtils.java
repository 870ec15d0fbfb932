/*
 * Builds Glide RequestOptions from a placeholder, an optional error image and an optional target
 * size. A size is applied only when both dimensions are non-zero, so passing 0 for either one
 * keeps the loaded image's own size.
 */
package com.beldarex.loveeditor.utils;

import android.support.annotation.DrawableRes;

import com.bumptech.glide.request.RequestOptions;

public class GlideUtils
{

    public static RequestOptions getOption(@DrawableRes int placeHolder)
    {
        // The placeholder doubles as the error image, so a failed load shows the same drawable.
        RequestOptions options = new RequestOptions()
                .placeholder(placeHolder)
                .error(placeHolder);
        return options;
    }

    public static RequestOptions getOption(@DrawableRes int placeHolder, int width, int height)
    {
        RequestOptions options = new RequestOptions()
                .placeholder(placeHolder)
                .error(placeHolder);
        // A call like getOption(res, 0, 200) skips override, because both sides must be non-zero.
        if (width != 0 && height != 0)
        {
            options = options.override(width, height);
        }
        return options;
    }


    public  static RequestOptions getOption(int width, int height)
    {
        RequestOptions options = new RequestOptions();
        if (width != 0 && height != 0)
        {
            options = options.override(width, height);
        }
        return options;
    }

    /**
     * Unlike the other overloads, this one takes a separate error drawable.
     */
    public static RequestOptions getOption(@DrawableRes int placeHolder,@DrawableRes int error, int width, int height)
    {
        RequestOptions options = new RequestOptions()
                .placeholder(placeHolder)
                .error(error);
        if (width != 0 && height != 0)
        {
            options = options.override(width, height);
        }
        return options;
    }
}
