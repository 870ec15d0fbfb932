/*
 * When the video reaches its end, tells VideoSubtitlesActivity to show the stopped state through
 * updatePlayState(false).
 */
package com.dalmeren.func;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoSubtitlesActivity activity;

    PlaybackCompletionListener(VideoSubtitlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        activity.updatePlayState(false);
    }
}
