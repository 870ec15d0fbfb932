/*
 * Click listener that sends a view click to the activity's back-press handling, so the title-bar
 * back action acts like the system back key.
 */
package com.dalmeren.func;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final VideoSubtitlesActivity activity;

    BackClickListener(VideoSubtitlesActivity videoSubtitlesActivity) {
        this.activity = videoSubtitlesActivity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
