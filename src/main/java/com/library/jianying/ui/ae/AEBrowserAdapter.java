/*
 * ViewPager adapter that shows one AEBrowserItem per page: each page is that item's own
 * pre-inflated view, with its iv_cover image loaded by Glide from the item's JianyingData.
 */
package com.library.jianying.ui.ae;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.library.jianying.R;
import com.library.jianying.entities.JianyingData;

import java.util.List;

public class AEBrowserAdapter extends PagerAdapter {

    private List<AEBrowserItem> dataList;

    public AEBrowserAdapter(List<AEBrowserItem> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // dataList is used as given, so it must not be null.
        return dataList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Adds the item's existing view instead of inflating a new one, so destroyItem must remove
        // it before the page is created again; otherwise addView throws because the view still has
        // a parent.
        AEBrowserItem item = dataList.get(position);
        JianyingData data = item.getJianyingData();
        View contentView = item.getContainer();
        ImageView ivCover = contentView.findViewById(R.id.iv_cover);
        Glide.with(container.getContext())
                .load(data.getImage())
                .into(ivCover);
        container.addView(contentView);
        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself as the page key.
        return object == view;
    }
}
