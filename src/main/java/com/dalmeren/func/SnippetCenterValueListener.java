/*
 * When the snippet bar's center value changes, pauses playback first, then seeks the video to that
 * value narrowed to an int.
 */
package com.dalmeren.func;

import com.dalmeren.func.subview.framewall.SnippetSeekBar;

class SnippetCenterValueListener implements SnippetSeekBar.OnCenterValueListener {

    final VideoSubtitlesActivity activity;

    SnippetCenterValueListener(VideoSubtitlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCenterValueChanged(long centerValue) {
        this.activity.pausePlayback();
        this.activity.seekVideo((int) centerValue);
    }
}
