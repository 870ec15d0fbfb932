/*
 * Binds the fragment's Function list to tiles built from the short-video item layout. Each tile
 * shows the entry's name and its cover image loaded through Glide, plus a tag that is visible only
 * for VIP entries. Taps go to the listener given to setItemClickListener with the bound position
 * and entry; the fragment registers itself there, and while no listener is set, taps do nothing.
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
import com.bumptech.glide.Glide;
import com.library.plugins.Function;

import java.util.List;

public class ShortVideoItemAdapter extends RecyclerView.Adapter<ShortVideoItemAdapter.ItemHolder> {
    /**
     * Taken from the first parent seen in onCreateViewHolder and reused for every Glide load;
     * RecyclerView creates a holder before binding it, so it is set by the first bind.
     */
    private Context mContext;
    /**
     * Held by reference rather than copied; a null list gives zero items.
     */
    private List<Function> itemBeans;
    private AdapterItemClickListener<Function> itemClickListener;

    public ShortVideoItemAdapter(List<Function> itemBeans) {
        this.itemBeans = itemBeans;
    }

    public void setItemClickListener(AdapterItemClickListener<Function> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_short_video, parent, false);
        if (mContext==null) {
            mContext = parent.getContext();
        }
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        Function itemBean = itemBeans.get(position);
        holder.tvName.setText(itemBean.getName());
        Glide.with(mContext).load(itemBean.getCoverId()).into(holder.imgCover);
        // INVISIBLE rather than GONE keeps the tag's space, so VIP and non-VIP tiles lay out
        // alike.
        holder.viewTag.setVisibility(itemBean.isVip()? View.VISIBLE: View.INVISIBLE);
        // The listener field is read at tap time, so a listener set after binding still receives
        // taps.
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
