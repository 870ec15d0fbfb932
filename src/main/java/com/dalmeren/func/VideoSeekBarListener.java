/*
 * Seeks the video to the seek bar's value, which is in milliseconds as set by
 * VideoPreparedListener.
 */
package com.dalmeren.func;

import android.widget.SeekBar;

class VideoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VideoSubtitlesActivity activity;

    VideoSeekBarListener(VideoSubtitlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek, and progress set from code is skipped so it never causes a seek.
        if (fromUser) {
            activity.videoView.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
