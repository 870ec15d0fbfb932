/*
 * Binds ShortVideoItemBean objects to list cells that show a name, a cover image loaded through
 * Glide, and a tag icon shown only for VIP items. Taps are forwarded, with position and bean, to
 * the optional AdapterItemClickListener.
 */
package com.beldarex.loveeditor.ui.workshop.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beldarex.loveeditor.R;
import com.beldarex.loveeditor.ui.workshop.bean.ShortVideoItemBean;

import java.util.List;

public class ShortVideoItemAdapter extends RecyclerView.Adapter<ShortVideoItemAdapter.ItemHolder> {
    private List<ShortVideoItemBean> itemBeans;
    private Context mContext;

    private AdapterItemClickListener<ShortVideoItemBean> itemClickListener;

    public void setItemClickListener(AdapterItemClickListener<ShortVideoItemBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes appear once the adapter
     * is notified. A null list is allowed.
     */
    public ShortVideoItemAdapter(List<ShortVideoItemBean> itemBeans) {
        this.itemBeans = itemBeans;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_short_video, parent, false);
        // The context is captured from the first parent only. onBindViewHolder relies on it, which
        // works because RecyclerView creates a holder before binding it.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        ShortVideoItemBean bean = itemBeans.get(position);
        holder.tvName.setText(bean.getName());

        Glide.with(mContext).asBitmap().load(bean.getCoverRes()).into(holder.imgCover);
        // Uses GONE rather than INVISIBLE, so non-VIP cells reserve no space for the tag.
        holder.viewTag.setVisibility(bean.isVip() ? View.VISIBLE : View.GONE);

        // The listener is replaced on every bind because holders are recycled. The lambda captures
        // the position and bean as they were at this bind.
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener != null) {
                itemClickListener.itemClick(position, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields an empty list instead of a failure.
        return itemBeans != null ? itemBeans.size() : 0;
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView imgCover;
        private ImageView viewTag;
        private TextView tvName;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            imgCover = itemView.findViewById(R.id.img_cover);
            viewTag = itemView.findViewById(R.id.view_tag);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
