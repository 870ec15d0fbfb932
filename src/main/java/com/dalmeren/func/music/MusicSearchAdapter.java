/*
 * List adapter for music search results. Each row shows name and author; the selected row also
 * shows a use button, a white title and a cover that spins without end. Row clicks go to
 * MusicSearchResultClickListener, which may call loadSongUrl to fetch a play URL that
 * MusicSearchUrlSubscriber stores through setMusicUrl. The use button goes to
 * MusicSearchUseClickListener, which ends in postSelected.
 */
package com.dalmeren.func.music;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeren.event.NotifyEvent;
import com.dalmeren.func.R;
import com.dalmeren.func.entity.Music;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.network.ApiClient;
import app.network.RxSchedulers;
import app.util.JsonUtils2;
import app.util.ResourceUtils;

public class MusicSearchAdapter extends BaseAdapter {
    Activity activity;
    /**
     * The constructor replaces this initial list with its argument, so the adapter shows the
     * caller's own list and sees its changes after notifyDataSetChanged.
     */
    private List<Music> musics = new ArrayList<Music>();
    /**
     * -1 means no row is selected; listeners in this package write it directly and then call
     * notifyDataSetChanged.
     */
    int selectedPosition = -1;
    private LayoutInflater inflater;

    public MusicSearchAdapter(Activity activity, List<Music> musics) {
        this.activity = activity;
        this.musics = musics;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return musics.size();
    }

    @Override
    public Music getItem(int position) {
        return musics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MusicItemViewHolder holder;
        // A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_music_search_item, null);
            holder = new MusicItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MusicItemViewHolder) convertView.getTag();
        }
        final Music music = getItem(position);
        holder.name.setText(music.getName());
        holder.author.setText(JsonUtils2.formatText(music.getAuthor()));
        // Both branches set all four properties, so a recycled row never keeps another row's
        // highlight or rotation.
        if (selectedPosition == position) {
            holder.useButton.setVisibility(View.VISIBLE);
            startRotate(holder.cover);
            holder.name.setTextColor(ResourceUtils.getColor(R.color.white));
            holder.itemView.setBackgroundColor(ResourceUtils.getColor(R.color.background));
        } else {
            holder.useButton.setVisibility(View.GONE);
            stopRotate(holder.cover);
            holder.name.setTextColor(ResourceUtils.getColor(R.color.black));
            holder.itemView.setBackgroundResource(R.drawable.bg_bottom_gray);
        }
        // Listeners are rebuilt on each bind because a recycled view must capture its current
        // position and Music.
        holder.itemView.setOnClickListener(new MusicSearchResultClickListener(this, position, music));
        holder.useButton.setOnClickListener(new MusicSearchUseClickListener(this, music));
        return convertView;
    }

    //加载播放地址
    final void loadSongUrl(final int position, String songId) {
        // The item at the request position is kept so the URL lands on the item that asked for it,
        // even if the list has changed in between.
        RxSchedulers.applySchedulers(ApiClient.getInstance().fetchMusicUrl(songId))
                .subscribe(new MusicSearchUrlSubscriber(this, musics.get(position)));
    }

    /**
     * Caches a row's child views; the row root is reached through the inherited itemView.
     */
    static class MusicItemViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView name, author, useButton;

        public MusicItemViewHolder(View view) {
            super(view);
            cover = (ImageView) view.findViewById(R.id.iv_head);
            name = (TextView) view.findViewById(R.id.tv_name);
            author = (TextView) view.findViewById(R.id.tv_author);
            useButton = (TextView) view.findViewById(R.id.tv_use);
        }
    }

    private void stopRotate(ImageView cover) {
        cover.clearAnimation();
    }

    /**
     * Mutates the given Music in place, so every holder of the same object sees the URL.
     */
    public void setMusicUrl(Music music, String url) {
        music.setUrl(url);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    private void startRotate(final ImageView cover) {
        // 360 * 10000 degrees over 30 * 1000 * 1000 ms is 10000 turns in 30000 seconds, one turn
        // every 3 seconds, pivoting on the view's center.
        RotateAnimation rotate = new RotateAnimation(0f, 360 * 10000,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotate.setDuration(30 * 1000 * 1000);
        rotate.setInterpolator(new LinearInterpolator());
        // Infinite repeats keep the cover spinning until stopRotate clears it.
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        cover.startAnimation(rotate);
    }

    /**
     * Posts MUSIC_SELECTED with the Music under the key "music"; MusicSelectActivity closes itself
     * when it receives this event.
     */
    void postSelected(Music music) {
        NotifyEvent notifyEvent = new NotifyEvent(NotifyEvent.MUSIC_SELECTED);
        Bundle data = new Bundle();
        data.putSerializable("music", music);
        notifyEvent.setData(data);
        EventBus.getDefault().post(notifyEvent);
    }

}
