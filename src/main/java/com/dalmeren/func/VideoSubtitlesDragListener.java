/*
 * Reacts to subtitle drags on VideoSubtitlesActivity: it pauses the video when a drag starts, and
 * when the drag ends it moves the subtitle view to the dropped top margin and rebuilds the
 * subtitle lines.
 */
package com.dalmeren.func;

import android.support.constraint.ConstraintLayout;

import com.dalmeren.func.subview.DragTextView;

class VideoSubtitlesDragListener implements DragTextView.DragTextListener {

    final VideoSubtitlesActivity activity;

    VideoSubtitlesDragListener(VideoSubtitlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDragStart() {
        activity.videoView.pause();
        activity.updatePlayState(false);
    }

    @Override
    public void onDragStop(int left, int topMargin) {
        // The left offset is ignored; only the vertical position is kept.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) activity.subtitleContentView.getLayoutParams();
        layoutParams.topMargin = topMargin;
        activity.subtitleContentView.setLayoutParams(layoutParams);
        activity.buildSubtitleLines();
    }
}
