/*
 * Posts the bound recommended track as the selected music through the adapter when its select
 * control is clicked, without downloading it first.
 */
package com.dalmeren.func.music;

import android.view.View;

import com.dalmeren.func.entity.Music;

class MusicRecommendSelectListener implements View.OnClickListener {
    final MusicRecommendAdapter adapter;
    final Music music;

    MusicRecommendSelectListener(MusicRecommendAdapter adapter, Music music) {
        this.adapter = adapter;
        this.music = music;
    }

    public void onClick(View view) {
        adapter.postSelectedEvent(music);
    }
}
