/*
 * Lists another user's works in item_works_list rows with cover, duration and the date part of the
 * creation timestamp. The upload progress, push control and icon slot of the shared layout are
 * hidden because this list does not use them. A row tap reports the item, the list and the bound
 * position to the listener set through setOnItemClickListener.
 */
package com.ixlevel.clip.ui.person.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.ixlevel.core.utils.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * other user作品列表
 */
public class OtherPersonWorkAdapter extends BaseAdapter<OpusItem> {

    private OnItemClickListener<OpusItem> onItemClickListener;
    private Fragment fragment;

    public OtherPersonWorkAdapter(Fragment fragment, List<OpusItem> list) {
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
        OpusItem item = mData.get(position);

        // Upload progress and push stay INVISIBLE and keep their space, while the icon is GONE and
        // takes none.
        View uploadView = holder.getViewById(R.id.upload_progress);
        uploadView.setVisibility(View.INVISIBLE);
        View pushView = holder.getViewById(R.id.img_push);
        pushView.setVisibility(View.INVISIBLE);
        View iconView = holder.getViewById(R.id.img_icon);
        iconView.setVisibility(View.GONE);

        ImageView imgCoverView = holder.getViewById(R.id.img_cover);
        TextView durationView = holder.getViewById(R.id.tv_duration);
        durationView.setText(TimeUtils.convertDuration(item.getPlayTime()));

        TextView playNumberView = holder.getViewById(R.id.tv_play_number);
        String createdDate = item.getCreatedDate();
        // Only the text before the first space is shown, so a timestamp "D T" displays "D". When
        // the value is empty or has no space, setText is skipped and a recycled row keeps the text
        // it showed before.
        if (!TextUtils.isEmpty(createdDate) && createdDate.contains(" ")) {
            String date = createdDate.split(" ")[0];
            playNumberView.setText(date);
        }
        // No override size is applied here, so Glide sizes the cover from the target view.
        Glide.with(fragment).load(item.getCoverMap())
                .apply(RequestOptions.placeholderOf(R.drawable.placeholder_no_logo))
                .into(imgCoverView);
        // The click handler is attached only if a listener exists at bind time, so a later setter
        // call does not reach rows already bound.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(v, item, mData, position));
        }

    }

    public void setOnItemClickListener(OnItemClickListener<OpusItem> itemClickListener) {
        this.onItemClickListener = itemClickListener;
    }
}
