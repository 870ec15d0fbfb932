package com.dalmeren.func;

import android.support.constraint.ConstraintLayout;

/**
 * Must run after layout, because it reads the content size to fit the video frame.
 */
class StoryLayoutRunnable implements Runnable {
    final StoryVideoActivity activity;

    StoryLayoutRunnable(StoryVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.frameLeft = activity.contentLayout.getWidth();
        activity.frameTop = activity.contentLayout.getHeight();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) activity.videoFrameView.getLayoutParams();

        // Landscape video is shown at full width with its height scaled by the aspect ratio. For
        // example, width 1080 and a 1920×1080 video give height 607. Other videos are shown as a
        // full-width square.
        if (activity.videoWidth > activity.videoHeight) {
            activity.frameCount = activity.frameLeft;
            activity.frameIndex = (int) (activity.frameLeft * ((float) activity.videoHeight / (float) activity.videoWidth));
        } else {
            activity.frameCount = activity.frameLeft;
            activity.frameIndex = activity.frameLeft;
        }
        params.width = activity.frameCount;
        params.height = activity.frameIndex;
        // Centres the frame vertically; pendingCount keeps the same gap for the volume seek
        // listener.
        params.topMargin = (activity.frameTop - activity.frameIndex) / 2;
        activity.videoFrameView.setLayoutParams(params);
        activity.seekBar.setMax(100);
        activity.seekBar.setProgress(50);

        activity.pendingCount = (activity.frameTop - activity.frameIndex) / 2;
        // Scales from a 1080 px reference width.
        activity.displayScale = activity.frameLeft / 1080.0F;

        activity.setViewTopMargin(activity.titleTv, (activity.frameTop - activity.frameIndex) / 4);
        activity.setViewTopMargin(activity.descTv, activity.frameTop - activity.frameIndex / 2);
        activity.setViewTopMargin(activity.subtitlesTv, activity.frameTop - activity.frameIndex / 3);

    }
}
