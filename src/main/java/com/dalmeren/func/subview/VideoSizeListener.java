/*
 * Reads the new video size from the player and, when both sides are nonzero, fixes the surface
 * buffer to that size and requests a layout so onMeasure can refit the view.
 */
package com.dalmeren.func.subview;

import android.media.MediaPlayer;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

    final ZVideoView videoView;

    VideoSizeListener(ZVideoView view) {
        super();
        this.videoView = view;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
        this.videoView.videoWidth = player.getVideoWidth();
        this.videoView.videoHeight = player.getVideoHeight();
        if(this.videoView.videoWidth != 0 && this.videoView.videoHeight != 0) {
            this.videoView.getHolder().setFixedSize(this.videoView.videoWidth, this.videoView.videoHeight);
            this.videoView.requestLayout();
        }

    }
}
