/*
 * When the MediaPlayer reaches the end of its media, calls the activity's stopPlayback so its
 * usual stop handling runs.
 */
package com.dalmeren.func;

import android.media.MediaPlayer;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    final TextAnimeActivity activity;

    MediaCompletionListener(TextAnimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        activity.stopPlayback();
    }
}
