/*
 * Starts video composition in StoryVideoActivity when the attached view is clicked, passing no
 * data and ignoring which view fired.
 */
package com.dalmeren.func;

import android.view.View;

class StoryClickListener implements View.OnClickListener {
    final StoryVideoActivity activity;

    StoryClickListener(StoryVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.composeVideo();
    }
}
