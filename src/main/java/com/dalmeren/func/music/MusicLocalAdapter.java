/*
 * Binds a list of Music items to RecyclerView rows, each showing the name, the author (or a
 * default when it is missing) and the duration as mm:ss. One row at a time, the one at
 * selectedPosition, is drawn as selected: its use button appears, its cover spins, and its text
 * and background colors change. The click listeners created on every bind receive this adapter, so
 * they can reach selectedPosition and the package-private methods. Those methods post pause, play
 * and selection NotifyEvents on the default EventBus.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmeren.event.NotifyEvent;
import com.dalmeren.func.R;
import com.dalmeren.func.entity.Music;
import com.dalmeren.func.music.MusicLocalAdapter.MusicLocalViewHolder;

import app.util.JsonUtils2;
import app.util.ResourceUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class MusicLocalAdapter extends RecyclerView.Adapter<MusicLocalViewHolder> {

    private Context context;
    private List<Music> musics;
    /**
     * -1 means no row is selected. A new value only shows on screen after a notify call rebinds
     * the rows.
     */
    int selectedPosition = -1;

    public MusicLocalAdapter(Activity context, List<Music> musics) {
        this.context = context;
        this.musics = musics;
    }

    @Override
    public MusicLocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_music_local_item, parent, false);
        MusicLocalViewHolder holder = new MusicLocalViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(MusicLocalViewHolder holder, final int position) {
        final Music music = musics.get(position);
        holder.nameView.setText(music.getName());
        holder.authorView.setText(JsonUtils2.valueOrDefault(music.getAuthor(), "未知"));
        // Worked example: 125000 ms gives toMinutes 2 and toSeconds 125, and 125 - 120 = 5, so the
        // text is "02:05". Minutes are not capped at 59, so 3725000 ms shows "62:05".
        String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(music.getDuration()),
                TimeUnit.MILLISECONDS.toSeconds(music.getDuration()) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(music.getDuration()))
        );
        holder.timeView.setText(hms);
        // Both branches set the same four properties because holders are recycled. Without the
        // reset branch, a reused row would keep the spinning cover and colors of an earlier
        // selected row.
        if (selectedPosition == position) {
            holder.useButton.setVisibility(View.VISIBLE);
            startRotation(holder.cover);
            holder.nameView.setTextColor(ResourceUtils.getColor(R.color.white));
            holder.itemView.setBackgroundColor(ResourceUtils.getColor(R.color.background));
        } else {
            holder.useButton.setVisibility(View.GONE);
            stopAnimation(holder.cover);
            holder.nameView.setTextColor(ResourceUtils.getColor(R.color.black));
            holder.itemView.setBackgroundResource(R.drawable.bg_bottom_gray);
        }


        // Listeners are rebuilt on every bind, so each one holds this row's current position and
        // music, not those of an item the recycled holder showed before.
        holder.itemView.setOnClickListener(new MusicLocalItemClickListener(this, position, music));
        holder.useButton.setOnClickListener(new MusicLocalCopyClickListener(this, music));

    }

    /**
     * Holds the five child views of a row, so they are looked up once per inflated row rather than
     * on every bind.
     */
    static class MusicLocalViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView nameView;
        TextView authorView;
        TextView timeView;
        TextView useButton;

        public MusicLocalViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_head);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            authorView = (TextView) itemView.findViewById(R.id.tv_author);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            useButton = (TextView) itemView.findViewById(R.id.tv_use);
        }
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    /**
     * Swaps the list reference and redraws every row. selectedPosition is kept, so after the swap
     * it points at the same index in the new list.
     */
    public void setMusics(List<Music> musics) {
        this.musics = musics;
        notifyDataSetChanged();
    }

    /**
     * -1 matches no position, so the full refresh rebinds every row as unselected and stops any
     * spinning cover.
     */
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    private void startRotation(ImageView view) {
        // The view spins about its own center at 3600000 degrees per 30000000 ms, which is one
        // full turn every 3000 ms. The linear interpolator keeps that speed constant.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 3600000, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(30000000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        //开始动画
        view.startAnimation(rotateAnimation);
    }

    private void stopAnimation(ImageView view) {
        view.clearAnimation();
    }

    final void postPauseEvent() {
        NotifyEvent event = new NotifyEvent(NotifyEvent.MUSIC_PAUSE);
        EventBus.getDefault().post(event);
    }

    void postPlayEvent(String musicUrl) {
        NotifyEvent event = new NotifyEvent(NotifyEvent.MUSIC_PLAY);
        Bundle bundle = new Bundle();
        bundle.putString("musicUrl", musicUrl);
        event.setData(bundle);
        EventBus.getDefault().post(event);
    }

    void postSelectedEvent(Music music) {
        NotifyEvent event = new NotifyEvent(NotifyEvent.MUSIC_SELECTED);
        Bundle bundle = new Bundle();
        bundle.putSerializable("music", music);
        event.setData(bundle);
        EventBus.getDefault().post(event);
    }
}
