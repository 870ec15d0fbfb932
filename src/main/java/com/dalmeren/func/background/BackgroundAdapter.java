/*
 * Backs a grid of downloadable backgrounds: getView binds each Background's cover through Glide,
 * draws a yellow border on the one selected cell, and shows a download badge when the file at its
 * path is not on disk. Taps on a cover go to a BackgroundItemClickListener, which reads the
 * package-private onItemClickListener and selectedPosition fields and redraws the grid.
 * setSelectedPosition does the same from outside. The list passed in is held by reference, so the
 * caller's changes appear after notifyDataSetChanged.
 */
package com.dalmeren.func.background;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.util.FileUtils2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dalmeren.func.R;
import com.dalmeren.func.adapter.OnItemClickListener2;
import com.dalmeren.func.entity.Background;

import java.util.List;

public class BackgroundAdapter extends BaseAdapter {
    //记录用户选中的背景
    int selectedPosition = -1;
    OnItemClickListener2<Background> onItemClickListener = null;
    private List<Background> backgrounds;
    private Activity activity;

    public BackgroundAdapter(Activity activity, List<Background> items) {
        this.activity = activity;
        this.backgrounds = items;
    }

    @Override
    public int getCount() {
        return backgrounds.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        BackgroundViewHolder holder;
        // A new row is inflated only when no view is offered for reuse, and its holder is stored
        // as the tag so later binds skip findViewById.
        if (itemView == null) {
            itemView = LayoutInflater.from(activity).inflate(R.layout.layout_background_item, parent, false);
            holder = new BackgroundViewHolder(itemView);
            itemView.setTag(holder);
        } else {
            holder = (BackgroundViewHolder) itemView.getTag();
        }

        final Background background = backgrounds.get(position);

        // Both branches are needed because a recycled row keeps the border of whatever item it
        // showed before.
        if (position == selectedPosition) {
            holder.itemView.setBackgroundResource(R.drawable.bg_border_yellow);
        } else {
            //恢复成透明背景
            holder.itemView.setBackground(null);
        }

        // CenterCrop runs before RoundedCorners, so the 5 px corners are cut on the final cropped
        // bitmap.
        Glide.with(activity).load(background.getCover())
                .apply(new RequestOptions()
                        .transforms(new CenterCrop(), new RoundedCorners(5)))
                .into(holder.coverImage);

        // A new listener is made on every bind, so the captured position and item match what the
        // recycled cell shows now.
        holder.coverImage.setOnClickListener(new BackgroundItemClickListener(this, position, background));

        //判断文件是否存在
        if (!FileUtils2.isFileExists(background.getPath())) {
            holder.downloadImage.setVisibility(View.VISIBLE);
        } else {
            holder.downloadImage.setVisibility(View.GONE);
        }

        return itemView;
    }

    public void setOnItemClickListener(OnItemClickListener2<Background> l) {
        this.onItemClickListener = l;
    }

    /**
     * Used for outside resets, such as pull-to-refresh passing -1; notifyDataSetChanged rebinds
     * every visible cell so the old border is cleared.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Extends RecyclerView.ViewHolder only to reuse its itemView field; the adapter itself is a
     * plain BaseAdapter.
     */
    static class BackgroundViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        ImageView downloadImage;

        BackgroundViewHolder(View view) {
            super(view);
            coverImage = (ImageView) view.findViewById(R.id.coverImage);
            downloadImage = (ImageView) view.findViewById(R.id.downloadImage);
        }
    }
}
