/*
 * Binds MusicAlbumItemBean objects to list cells that show a name over a background image loaded
 * through Glide. Taps are forwarded, with position and bean, to the optional
 * AdapterItemClickListener.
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
import com.beldarex.loveeditor.ui.workshop.bean.MusicAlbumItemBean;

import java.util.List;

public class MusicAlbumItemAdapter extends RecyclerView.Adapter<MusicAlbumItemAdapter.ItemHolder> {
    private List<MusicAlbumItemBean> itemBeans;
    private Context mContext;

    private AdapterItemClickListener<MusicAlbumItemBean> itemClickListener;

    public void setItemClickListener(AdapterItemClickListener<MusicAlbumItemBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes appear once the adapter
     * is notified. A null list is allowed.
     */
    public MusicAlbumItemAdapter(List<MusicAlbumItemBean> itemBeans) {
        this.itemBeans = itemBeans;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_album, parent, false);
        // The context is captured from the first parent only. onBindViewHolder relies on it, which
        // works because RecyclerView creates a holder before binding it.
        if (mContext == null) {
            mContext = parent.getContext();
        }
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        MusicAlbumItemBean bean = itemBeans.get(position);
        holder.tvName.setText(bean.getName());

        // The bean's background resource goes into the img_bg view.
        Glide.with(mContext).asBitmap().load(bean.getBgRes()).into(holder.imgBg);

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
        private ImageView imgBg;
        private TextView tvName;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            imgBg = itemView.findViewById(R.id.img_bg);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
