/*
 * Ends preview on the recommend list: it clears the selected row index, turns selection off on the
 * adapter, and pauses the player rather than stopping it.
 */
package com.dalmeren.func.music;

import android.view.View;

import com.dalmeren.api.AudioPlayer;

class MusicRecommendStopListener implements View.OnClickListener {
    final MusicRecommendAdapter adapter;

    MusicRecommendStopListener(MusicRecommendAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(View view) {
        adapter.selectedPosition = -1;
        adapter.setSelectable(false);
        AudioPlayer.getInstance().pause();
    }
}
