/*
 * Handles a tap on a search result row: tapping the selected row deselects it and pauses playback,
 * and tapping another row selects and plays it.
 */
package com.dalmeren.func.music;

import android.text.TextUtils;
import android.view.View;

import com.dalmeren.api.AudioPlayer;
import com.dalmeren.func.entity.Music;

class MusicSearchResultClickListener implements View.OnClickListener {
    final MusicSearchAdapter adapter;
    final int position;
    final Music music;

    MusicSearchResultClickListener(MusicSearchAdapter adapter, int position, Music music) {
        this.adapter = adapter;
        this.position = position;
        this.music = music;
    }

    public void onClick(View view) {
        if (adapter.selectedPosition == position) {
            adapter.selectedPosition = -1;
            adapter.notifyDataSetChanged();
            AudioPlayer.getInstance().pause();
            return;
        }
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
        //播放音乐
        if (TextUtils.isEmpty(music.getUrl())) {
            adapter.loadSongUrl(position, music.getId());
        } else {
            AudioPlayer.getInstance().playAsync(music.getUrl());
        }
    }

}
