/*
 * Toggles video playback in VideoSubtitlesActivity on each click, leaving the activity to decide
 * between playing and pausing.
 */
package com.dalmeren.func;

import android.view.View;

class SubtitlesActionClickListener implements View.OnClickListener {
    final VideoSubtitlesActivity activity;

    SubtitlesActionClickListener(VideoSubtitlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.togglePlayback();
    }
}
