/*
 * Plays a recommended track when its row's play control is clicked, preferring a local file over
 * streaming, and marks the row selected.
 */
package com.dalmeren.func.music;

import android.view.View;

import com.dalmeren.api.AudioPlayer;
import com.dalmeren.func.entity.Music;

import java.io.File;

class MusicRecommendPlayListener implements View.OnClickListener {
    final MusicRecommendAdapter adapter;
    final Music music;

    MusicRecommendPlayListener(MusicRecommendAdapter adapter, Music music) {
        this.adapter = adapter;
        this.music = music;
    }

    public void onClick(View view) {
        adapter.setSelectable(true);
        AudioPlayer.getInstance().stop();
        File file = new File(music.getPath());
        // A local copy at the music's path wins over the remote URL.
        if (file.exists()) {
            AudioPlayer.getInstance().playAsync(file.getPath());
        } else {
            AudioPlayer.getInstance().playAsync(music.getUrl());
        }
        // The view's tag must hold the row position as an Integer; the cast unboxes it.
        adapter.selectedPosition = (int) view.getTag();
        adapter.notifyDataSetChanged();
    }
}
