/*
 * Toggles a local track's row selection: clicking the selected row clears it, and clicking any
 * other row selects it and posts a play event with the track's path.
 */
package com.dalmeren.func.music;

import android.view.View;

import com.dalmeren.func.entity.Music;

class MusicLocalItemClickListener implements View.OnClickListener {
    final MusicLocalAdapter adapter;
    final int position;
    final Music music;

    MusicLocalItemClickListener(MusicLocalAdapter adapter, int position, Music music) {
        this.adapter = adapter;
        this.position = position;
        this.music = music;
    }

    public void onClick(View view) {
        if (adapter.selectedPosition == position) {
            // -1 means no row is selected.
            adapter.selectedPosition = -1;
            adapter.notifyDataSetChanged();
            adapter.clearSelection();
            return;
        }
        adapter.selectedPosition = position;
        adapter.notifyDataSetChanged();
        //播放音乐
        adapter.postPlayEvent(music.getPath());
    }
}
