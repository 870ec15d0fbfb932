/*
 * Binds MusicAlbumItemBean entries to tiles built from the music-album item layout. Each tile
 * shows the entry's name and its background resource, loaded through Glide into the image view.
 * Taps are forwarded with the position and entry to the listener given to setItemClickListener;
 * while no listener is set, taps do nothing.
 */
package com.ixlevel.clip.ui.functioncenter.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlevel.clip.R;
import com.ixlevel.clip.ui.functioncenter.bean.MusicAlbumItemBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class MusicAlbumItemAdapter extends RecyclerView.Adapter<MusicAlbumItemAdapter.ItemHolder> {
    /**
     * Taken from the first parent seen in onCreateViewHolder and reused for every Glide load; a
     * holder is always created before it is bound, so it is set in time.
     */
    private Context mContext;
    /**
     * Held by reference rather than copied; a null list gives zero items.
     */
    private List<MusicAlbumItemBean> itemBeans;
    private AdapterItemClickListener<MusicAlbumItemBean> itemClickListener;

    public void setItemClickListener(AdapterItemClickListener<MusicAlbumItemBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public MusicAlbumItemAdapter(List<MusicAlbumItemBean> itemBeans) {
        this.itemBeans = itemBeans;
    }


    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_music_album, parent, false);
        if (mContext==null) {
            mContext = parent.getContext();
        }
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        MusicAlbumItemBean itemBean = itemBeans.get(position);
        holder.tvName.setText(itemBean.getName());
        Glide.with(mContext).load(itemBean.getBgRes()).into(holder.imgCover);
        // The listener field is read at tap time, so one set after binding still receives taps.
        holder.itemView.setOnClickListener(view -> {
            if (itemClickListener!=null) {
                itemClickListener.itemClick(position, itemBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemBeans!=null ? itemBeans.size() : 0;
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private ImageView imgCover;
        private TextView tvName;
        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            imgCover = itemView.findViewById(R.id.img_bg);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
