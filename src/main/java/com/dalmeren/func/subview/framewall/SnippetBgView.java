/*
 * Shows a horizontal strip of thumbnail bitmaps in a RecyclerView, with a blank spacer at each
 * end. Bitmaps are appended with addBitmap, and the adapter rebinds after every change to the list
 * or to the item width. Adapter positions are one ahead of the bitmap list because position 0 is a
 * spacer. SnippetSeekBarContainer scrolls this view by the same pixel deltas as its seek bar.
 */
package com.dalmeren.func.subview.framewall;

import app.util.DimenUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalmeren.func.R;

import java.util.ArrayList;
import java.util.List;

public class SnippetBgView extends RecyclerView {

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public int position = -1;
        public ImageView imageView;

        public ContentViewHolder(View itemView) {
            super(itemView);
        }
    }
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {

        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private SnippetBgAdapter mAdapter;

    private List<Bitmap> bitmaps = new ArrayList<Bitmap>();

    /**
     * Width in pixels of each thumbnail; 0 means derive it from the view height at a 16:9 shape.
     */
    private int itemSize = 0;
    public SnippetBgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();
    }
    private void init() {
        mAdapter = new SnippetBgAdapter();
        setAdapter(mAdapter);
        // Horizontal and not reversed, so items run left to right in bitmap order.
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        setAnimation(null);
    }

    public int getCount() {
        return bitmaps.size();
    }
    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
        mAdapter.notifyDataSetChanged();
    }
    public void clear() {
        bitmaps.clear();
        mAdapter.notifyDataSetChanged();
    }
    public void refresh() {
        mAdapter.notifyDataSetChanged();
    }
    public void addBitmap(Bitmap bm) {
        bitmaps.add(bm);
        mAdapter.notifyDataSetChanged();
    }
    // Type 1 items are half-screen spacers at both ends, type 2 items show the bitmaps
    class SnippetBgAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Sizes are fixed here from the view's measured height at creation time;
            // onBindViewHolder only swaps the bitmap.
            RecyclerView.ViewHolder holder = null;
            if(viewType == 1){
                View view = new View(parent.getContext());
                // Half the screen width, so when the strip spans the screen the first thumbnail
                // starts at the horizontal center.
                int w = DimenUtils.getScreenWidth(getContext());
                int h = getMeasuredHeight();
                ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(w/2, h);
                view.setLayoutParams(l);
                EmptyViewHolder viewHolder = new EmptyViewHolder(view);
                holder = viewHolder;
            }
            else if(viewType == 2) {
                ImageView imageView = new ImageView(parent.getContext());
                imageView.setImageResource(R.drawable.local_video_placeholder);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                int h = getMeasuredHeight();
                // E.g. height 90 gives 90 * 16 / 9 = 160 px unless itemSize is set.
                int w = h * 16/9;
                if (itemSize != 0) {
                    w = itemSize;
                }
                ViewGroup.LayoutParams l = new ViewGroup.LayoutParams(w, h);
                imageView.setLayoutParams(l);
                ContentViewHolder contentHolder = new ContentViewHolder(imageView);
                contentHolder.imageView = imageView;
                holder = contentHolder;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){

            int viewType =  getItemViewType(position);
            if(viewType == 2) {
                ContentViewHolder holder1 = (ContentViewHolder)holder;
                // Shifted past the leading spacer: position 1 shows the first bitmap.
                holder1.imageView.setImageBitmap(bitmaps.get(position-1));
            }
        }



        @Override
        public int getItemCount() {
            // Two extra slots for the spacers, so an empty list still shows both.
            return bitmaps.size() + 2;
        }
        @Override
        public int getItemViewType(int position){
            // With no bitmaps the count is 2, and positions 0 and 1 are both spacers.
            if(position == 0 || position == getItemCount() - 1){
                return 1;
            }
            return 2;
        }

    }
}
