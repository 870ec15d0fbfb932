/*
 * Adapts a list of recommended Music to an AdapterView through BaseAdapter, reusing convert views
 * with a holder kept in the view's tag. Only the row at selectedPosition shows a mask with a
 * spinning play icon. That row also shows either a select button or a download button, depending
 * on whether a file exists at the music's path. Each bind attaches four listeners built with this
 * adapter and the row's music: play on the info area, stop on the mask, download and select on the
 * buttons. setSelectedPosition and postSelectedEvent are the hooks those listeners can use.
 */
package com.dalmeren.func.music;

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

import app.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MusicRecommendAdapter extends BaseAdapter {
    Context context;
    private ArrayList<Music> musics;
    /**
     * -1 means no row is selected. It is compared with position on every getView call.
     */
    int selectedPosition = -1;
    private boolean selectable = false;

    public MusicRecommendAdapter(Context context, ArrayList<Music> musics) {
        this.context = context;
        this.musics = musics;
        this.selectedPosition = -1;
    }

    @Override
    public int getCount() {
        return musics.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A holder is created and tagged only when a new row is inflated. A recycled view returns
        // its tagged holder, which is why every visibility and animation below is set in both
        // selection branches.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_music_recommend_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Music music = musics.get(position);
        ImageLoader.loadImage(context, music.getCover(), holder.coverView);
        holder.titleView.setText(music.getName());
        holder.artistView.setText(music.getAuthor());

        // Stores the row's position on the info area so a click handler can read which row was
        // tapped.
        holder.infoLayout.setTag(position);
        // New listeners replace old ones on each bind, so a recycled view acts on the music now
        // bound to it.
        holder.infoLayout.setOnClickListener(new MusicRecommendPlayListener(this, music));
        holder.maskLayout.setOnClickListener(new MusicRecommendStopListener(this));
        holder.downloadButton.setOnClickListener(new MusicRecommendDownloadClickListener(this, music));
        holder.selectButton.setOnClickListener(new MusicRecommendSelectListener(this, music));

        // Example: with selectedPosition 3, row 3 shows the mask and starts the spin. It then
        // shows select if its path exists on disk, or download if not; the file check repeats on
        // each rebind. Every other row hides all three controls and stops its animation.
        if (selectedPosition == position) {
            holder.maskLayout.setVisibility(View.VISIBLE);
            startRotation(holder.playIcon);
            if (new File(music.getPath()).exists()) {
                holder.downloadButton.setVisibility(View.GONE);
                holder.selectButton.setVisibility(View.VISIBLE);
            } else {
                holder.downloadButton.setVisibility(View.VISIBLE);
                holder.selectButton.setVisibility(View.GONE);
            }
        } else {
            holder.maskLayout.setVisibility(View.GONE);
            holder.downloadButton.setVisibility(View.GONE);
            holder.selectButton.setVisibility(View.GONE);
            stopAnimation(holder.playIcon);
        }
        return convertView;
    }

    /**
     * Stores the flag and rebinds every visible row.
     */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        notifyDataSetChanged();
    }

    /**
     * Pass -1 to clear the selection. Each call triggers a full rebind.
     */
    public void setSelectedPosition(int i) {
        this.selectedPosition = i;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views once per inflation. Here the holder lives in the convert view's
     * tag rather than being managed by a RecyclerView.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View infoLayout;
        ImageView coverView;
        TextView titleView;
        TextView artistView;
        View maskLayout;
        ImageView playIcon;
        TextView downloadButton;
        TextView selectButton;

        public ViewHolder(View itemView) {
            super(itemView);
            infoLayout = itemView.findViewById(R.id.infoLayout);
            coverView = (ImageView) itemView.findViewById(R.id.iv_image);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            artistView = (TextView) itemView.findViewById(R.id.tv_artist);
            maskLayout = itemView.findViewById(R.id.maskLayout);
            playIcon = (ImageView) itemView.findViewById(R.id.iv_image_play);
            downloadButton = (TextView) itemView.findViewById(R.id.ib_download);
            selectButton = (TextView) itemView.findViewById(R.id.tv_select);
        }
    }

    /**
     * One full turn every 3000 ms (3600000 degrees over 30000000 ms), pivoting on the icon's
     * center and repeating forever.
     */
    private void startRotation(ImageView view) {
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

    /**
     * Posts MUSIC_SELECTED with the Music stored under "music". In the shown code,
     * MusicRecommendFragment and MusicSearchActivity finish their activity on this code.
     */
    void postSelectedEvent(Music music) {
        NotifyEvent event = new NotifyEvent(NotifyEvent.MUSIC_SELECTED);
        Bundle bundle = new Bundle();
        bundle.putSerializable("music", music);
        event.setData(bundle);
        EventBus.getDefault().post(event);
    }
}
