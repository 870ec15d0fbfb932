/*
 * Starts the export of the subtitled video from VideoSubtitlesActivity on each click of the
 * attached view.
 */
package com.dalmeren.func;

import android.view.View;

class SubtitlesEditClickListener implements View.OnClickListener {
    final VideoSubtitlesActivity activity;

    SubtitlesEditClickListener(VideoSubtitlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exportVideo();
    }
}
