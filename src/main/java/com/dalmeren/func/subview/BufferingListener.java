/*
 * Copies the player's latest buffering percentage into the video view, which reports it through
 * getBufferPercentage.
 */
package com.dalmeren.func.subview;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    final ZVideoView videoView;

    BufferingListener(ZVideoView view) {
        super();
        this.videoView = view;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        this.videoView.bufferPercentage = percent;
    }
}
