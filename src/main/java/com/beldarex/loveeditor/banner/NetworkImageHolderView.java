/*
 * Banner page holder. createView builds one center-cropped ImageView, and UpdateUI loads the
 * banner's k_imgPath into that view with Glide, so createView must run first.
 */
package com.beldarex.loveeditor.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.beldarex.loveeditor.db.entity.BannerInfo;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

/**
 * One banner page: the banner's image loaded from its URL.
 */
public class NetworkImageHolderView implements Holder<BannerInfo> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerInfo data) {
        // Glide ties the load to the context's lifecycle and replaces any earlier load into the
        // same view.
        Glide.with(context).load(data.getK_imgPath()).into(imageView);
    }
}
