/*
 * Shows liked works as item_works_list rows. Each OpusItem's cover is loaded with a placeholder,
 * the row's number field shows the like count, and the icon slot shows the liked-state drawable.
 * The push control from the shared layout is hidden, and row taps go to the listener given through
 * setListener.
 */
package com.ixlevel.clip.ui.person.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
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

import java.util.List;

/**
 * 点赞作品列表适配器
 */
public class LikeListAdapter extends BaseAdapter<OpusItem> {

    private Fragment fragment;

    public LikeListAdapter(Fragment fragment, List<OpusItem> list) {
        super(list);
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_works_list, parent, false);
        return new BaseViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        OpusItem opusItem = mData.get(position);

        View pushView = holder.getViewById(R.id.img_push);
        // INVISIBLE rather than GONE keeps the push control's space in the shared layout.
        pushView.setVisibility(View.INVISIBLE);

        ImageView imgCoverView = holder.getViewById(R.id.img_cover);
        TextView playNumberView = holder.getViewById(R.id.tv_play_number);
        // The number field carries the like count and never shows less than 1: a total of 0 shows
        // 1, and a total of 25 shows 25.
        playNumberView.setText(String.valueOf(opusItem.getLikeTotal() >= 1 ? opusItem.getLikeTotal() : 1));

        final ImageView likeView = holder.getViewById(R.id.img_icon);
        Glide.with(fragment)
                .load(R.drawable.ic_btn_like_s)
                .into(likeView);

        // overrideOf makes Glide decode the cover at 193 by 344 pixels, and the placeholder is
        // shown until it arrives.
        Glide.with(fragment).load(opusItem.getCoverMap())
                .apply(RequestOptions.placeholderOf(R.drawable.placeholder_no_logo))
                .apply(RequestOptions.overrideOf(193, 344))
                .into(imgCoverView);
        // The listener is checked at bind time, so it must be set before rows are bound for their
        // taps to reach it.
        if (listener != null) {
            holder.itemView.setOnClickListener(view -> listener.onItemClick(view, opusItem, mData, position));
        }
    }

    private OnItemClickListener<OpusItem> listener;
    public void setListener(OnItemClickListener<OpusItem> listener) {
        this.listener = listener;
    }
}
