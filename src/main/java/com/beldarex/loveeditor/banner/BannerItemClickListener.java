/*
 * An abstract banner click handler that keeps the banner list, so a subclass can reach the
 * BannerInfo entries when a click arrives.
 */
package com.beldarex.loveeditor.banner;

import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.beldarex.loveeditor.db.entity.BannerInfo;

import java.util.List;

public abstract class BannerItemClickListener implements OnItemClickListener {

    protected List<BannerInfo> mBanners;

    public BannerItemClickListener(List<BannerInfo> banners){
        this.mBanners = banners;
    }
}
