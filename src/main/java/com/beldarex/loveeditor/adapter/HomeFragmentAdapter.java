/*
 * Shows each ThemeInfo in the list as an inflated theme item with its title and an image loaded by
 * Glide, and passes taps to an optional OnItemClickListener. The list is kept by reference, so
 * getItemCount and onBindViewHolder read it as it is now. A change made to it outside the adapter
 * shows up only after the adapter is notified.
 */
package com.beldarex.loveeditor.adapter;

import android.support.v7.widget.RecyclerView;
import com.bumptech.glide.request.RequestOptions;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.beldarex.loveeditor.R;
import com.library.common.data.ThemeInfo;
import com.beldarex.loveeditor.adapter.BaseViewHolder;

import java.util.List;

public class HomeFragmentAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private static final String TAG = HomeFragmentAdapter.class.getSimpleName();
    private List<ThemeInfo> data;
    private OnItemClickListener<ThemeInfo> listener;

    public HomeFragmentAdapter(List<ThemeInfo> data) {
        this.data = data;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_theme_item, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The position indexes the held list directly, so a list that shrank without a notify call
        // can throw IndexOutOfBoundsException here.
        ThemeInfo themeInfo = data.get(position);
        ImageView ivThemeItem = (ImageView) holder.getView(R.id.iv_theme_item);
        TextView tvThemeName = (TextView) holder.getView(R.id.tv_theme_name);
        // This logs the image view's current size, which is 0 by 0 for a view that has not been
        // laid out yet.
        Log.d(TAG, "onBindViewHolder: " + ivThemeItem.getWidth() + "     height : " + ivThemeItem.getHeight());

        tvThemeName.setText(themeInfo.getK_title());
        // The override to SIZE_ORIGINAL makes Glide decode the image at the source's own pixel
        // size, not at the view's size.
        ivThemeItem.setScaleType(ImageView.ScaleType.FIT_CENTER);
        //图片加载
        Glide.with(holder.itemView.getContext())
                .load(themeInfo.getK_imgPath())
                .apply(new RequestOptions().centerCrop().dontAnimate()
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                .into(ivThemeItem);
        // Only holders bound after setOnItemClickListener get a handler. The lambda captures this
        // bind's item and position, and a holder rebound while listener is null keeps whatever
        // handler it had before.
        if (listener != null) {
            holder.getItemView().setOnClickListener(v -> listener.onItemClick(themeInfo, data, position));
        }
    }

    public void setOnItemClickListener(OnItemClickListener<ThemeInfo> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
