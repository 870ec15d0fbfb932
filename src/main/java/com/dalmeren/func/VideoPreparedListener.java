/*
 * Once the video is prepared, lets VideoSubtitlesActivity react first and sizes the seek bar to
 * the duration in milliseconds, so progress values are playback positions. It then starts playback
 * and marks the state as playing.
 */
package com.dalmeren.func;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoSubtitlesActivity activity;

    VideoPreparedListener(VideoSubtitlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        activity.onVideoPrepared(mediaPlayer);
        activity.seekBar.setMax(activity.videoView.getDuration());
        activity.videoView.start();
        activity.updatePlayState(true);
    }
}
