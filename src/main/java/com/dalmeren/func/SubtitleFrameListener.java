package com.dalmeren.func;

import com.dalmeren.func.subview.framewall.SnippetSeekBar;

/**
 * Dragging the frame strip pauses the video and keeps it on the dragged time (ms).
 */
class SubtitleFrameListener implements SnippetSeekBar.OnSlideListener {
    final VideoSubtitlesActivity activity;

    SubtitleFrameListener(VideoSubtitlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDragStart(int dragMode) {
        // Playback is paused first so the player does not move the position away from the dragged
        // time.
        activity.pausePlayback();
    }

    @Override
    public void onDragValue(int dragMode, long needleValue) {
        // needleValue is a time in ms, narrowed to the int that seekVideo takes.
        activity.seekVideo((int) needleValue);
    }

    @Override
    public void onDragEnd(int dragMode) {
    }
}
