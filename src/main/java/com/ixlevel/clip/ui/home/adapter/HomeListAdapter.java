/*
 * Binds opus items into grid cells, loading the cover, the author avatar and a like icon through
 * Glide and showing the like count as text. The item list comes from the base adapter as mData,
 * and a single OnItemClickListener receives cover taps. When a cover finishes loading, a request
 * listener writes the drawable's size back onto its OpusItem.
 */
package com.ixlevel.clip.ui.home.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.baseui.adapter.BaseAdapter;
import com.ixlevel.baseui.adapter.BaseViewHolder;
import com.ixlevel.baseui.adapter.OnItemClickListener;
import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.home.bean.OpusItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class HomeListAdapter extends BaseAdapter<OpusItem> {

    private OnItemClickListener<OpusItem> onItemClickListener;

    public HomeListAdapter(List<OpusItem> data) {
        super(data);
    }

    public void setOnItemClickListener(OnItemClickListener<OpusItem> listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_list, parent, false);
        return new BaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // position is captured here for the click lambda, so a tap reports the position the row
        // had when it was bound.
        OpusItem itemBean = mData.get(position);
        ImageView coverView = holder.getViewById(R.id.img_cover);
        ImageView headView = holder.getViewById(R.id.img_head);
        ImageView likeView = holder.getViewById(R.id.img_like);
        TextView likeNum = holder.getViewById(R.id.tv_like_number);
        likeNum.setText(String.valueOf(itemBean.getLikeTotal()));
        // The placeholder is set before the load so that a recycled cell does not keep showing the
        // previous item's cover while the new one loads.
        coverView.setImageResource(R.drawable.placeholder_no_logo);
        Glide.with(coverView)
                .load(itemBean.getCoverMap())
                .apply(RequestOptions.placeholderOf(R.drawable.placeholder_no_logo))
                .addListener(new RequestDrawableListener(itemBean))
                .into(coverView);

        // The avatar and the like icon are decoded at fixed sizes of 50 by 50 and 25 by 25 pixels;
        // the icon resource is picked by isLike.
        Glide.with(headView).load(itemBean.getHeadimg()).apply(RequestOptions.overrideOf(50, 50)).into(headView);

        Glide.with(likeView)
                .load(itemBean.isLike() ? R.drawable.ic_btn_like_s : R.drawable.ic_btn_like)
                .apply(RequestOptions.overrideOf(25, 25))
                .into(likeView);

        // The click handler is attached only if a listener was set before this bind, so the
        // listener has to be registered before rows are bound; rows bound earlier get no handler
        // until they are bound again.
        if (onItemClickListener != null) {
            coverView.setOnClickListener(v -> onItemClickListener.onItemClick(v, itemBean, mData, position));
        }
    }


    // Stores the loaded cover's size on the item
    private class RequestDrawableListener implements RequestListener<Drawable> {

        /**
         * The item whose size is updated; each cover load gets its own listener instance.
         */
        private OpusItem itemBean;

        public RequestDrawableListener(OpusItem itemBean) {
            this.itemBean = itemBean;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Returning false lets Glide carry on with its normal failure handling for the target.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // The size is taken from the drawable as delivered, which Glide may have scaled to fit
            // the view; returning false afterwards lets Glide still set the drawable into the
            // view.
            itemBean.setWidth(resource.getMinimumWidth());
            itemBean.setHeight(resource.getMinimumHeight());
            return false;
        }
    }
}
