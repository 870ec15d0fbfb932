/*
 * Acts only on user drags, so ProgressHandler's own setProgress calls are ignored. A drag stops
 * playback if it is running and turns progress 0–100 into a fraction. It then seeks to duration ×
 * 1000 × fraction, so progress 40 with duration 12 seeks to 4800, and moves the edit view's music
 * marker.
 */
package com.dalmeren.func;

import android.widget.SeekBar;

import com.dalmeren.api.AudioPlayer;

class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final TextAnimeEditActivity activity;

    ProgressSeekBarListener(TextAnimeEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (activity.isPlayingAudio()) {
                activity.stopPlayback();
            }
            float temp = (float)progress / 100.0F;
            AudioPlayer.getInstance().seekTo((int) (activity.duration * 1000.0F * temp));
            activity.editView.setMusicProgress(temp);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
