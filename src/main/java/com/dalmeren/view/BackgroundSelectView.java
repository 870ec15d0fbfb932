/*
 * Shows a horizontal list of background choices and a seek bar. Seek bar changes reach the handler
 * given in bind through BackgroundSeekListener. Taps on list items go to the OnItemClickListener2
 * with the position and its Background. Entry 0 is an empty Background drawn with a fixed
 * drawable. The remaining entries are copied from ResourceStore.backgrounds when the adapter is
 * built.
 */
package com.dalmeren.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dalmeren.func.R;
import com.dalmeren.func.adapter.OnItemClickListener2;
import com.dalmeren.func.entity.Background;
import app.resources.ResourceStore;

import java.util.ArrayList;
import java.util.List;

public class BackgroundSelectView extends FrameLayout {
    private Context context;
    /**
     * Left package-private so BackgroundSeekListener can post to it; stays null until bind is
     * called.
     */
    Handler handler;
    private SeekBar seekBar;
    private BackgroundAdapter adapter;
    private OnItemClickListener2<Background> listener;

    public BackgroundSelectView(Context context) {
        this(context, null);
    }

    public void setListener(OnItemClickListener2<Background> listener) {
        this.listener = listener;
    }

    public BackgroundSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private int progress;
    /**
     * setProgress here is a programmatic change, so the listener sees fromUser false and posts
     * nothing for the initial value.
     */
    public void bind(Handler handler, int progress) {
        this.handler = handler;
        this.progress = progress;
        seekBar.setProgress(this.progress);
    }

    public BackgroundSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Attaches the layout to this view, which lets the findViewById calls below find the
        // recycler and seek bar.
        inflate(context, R.layout.view_text_background, this);
        RecyclerView backgroundRecycler = findViewById(R.id.backgroundRecycler);
        backgroundRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new BackgroundAdapter();
        backgroundRecycler.setAdapter(adapter);
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new BackgroundSeekListener(this));
    }

    class BackgroundHolder extends RecyclerView.ViewHolder {
        View layout;
        ImageView image;

        public BackgroundHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.backgroundLayout);
            image = itemView.findViewById(R.id.backgroundImg);
        }
    }

    class BackgroundAdapter extends RecyclerView.Adapter<BackgroundHolder> {
        private List<Background> backgrounds = new ArrayList<>();

        public BackgroundAdapter() {
            // Slot 0 always exists, so the list is never empty even when ResourceStore.backgrounds
            // is null.
            backgrounds.add(new Background());
            List<Background> sysBackgrounds = ResourceStore.backgrounds;
            if (sysBackgrounds != null) {
                backgrounds.addAll(sysBackgrounds);
            }
        }

        @Override
        public BackgroundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.item_text_background, parent, false);
            return new BackgroundHolder(view);
        }

        @Override
        public void onBindViewHolder(BackgroundHolder holder, int position) {
            // Entry 0 has no cover to load and only shows the local drawable.
            if (position == 0) {
                holder.image.setImageResource(R.drawable.edit_style_more);
            } else {
                Background background = backgrounds.get(position);
                // Glide center-crops the small cover and then rounds its corners with radius 5.
                Glide.with(context).load(background.getSmallCover())
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(5)))
                        .into(holder.image);
            }
            // The lambda captures the position at bind time, and the tap returns the Background
            // stored at that index.
            holder.itemView.setOnClickListener(v -> onItemClick(position, v));
        }

        /**
         * Taps are ignored until setListener supplies a listener.
         */
        private void onItemClick(int position, View v) {
            if (listener != null) {
                listener.onItemClick(position, backgrounds.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return backgrounds != null ? backgrounds.size() : 0;
        }
    }
}
