/*
 * Sizes the video frame once the content layout has been measured, then stores the derived sizes
 * and the scale on StoryVideoActivity and places the title, description and subtitle views. It has
 * to run after layout, since getWidth and getHeight return 0 before that.
 */
package com.dalmeren.func;

import android.support.constraint.ConstraintLayout;

class StoryLayoutRunnable implements Runnable {
    final StoryVideoActivity activity;

    StoryLayoutRunnable(StoryVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.contentWidth = activity.contentLayout.getWidth();
        activity.contentHeight = activity.contentLayout.getHeight();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) activity.videoFrameView.getLayoutParams();

        // Landscape video keeps its aspect ratio at full width: a 1920×1080 video in 1080-wide
        // content gives a 1080×607 frame. Portrait or square video gets a square frame of the
        // content width.
        if (activity.videoWidth > activity.videoHeight) {
            activity.frameWidth = activity.contentWidth;
            activity.frameHeight = (int) (activity.contentWidth * ((float) activity.videoHeight / (float) activity.videoWidth));
        } else {
            activity.frameWidth = activity.contentWidth;
            activity.frameHeight = activity.contentWidth;
        }
        params.width = activity.frameWidth;
        params.height = activity.frameHeight;
        // Centres the frame vertically; frameTopGap keeps the same gap for the position seek
        // listener.
        params.topMargin = (activity.contentHeight - activity.frameHeight) / 2;
        activity.videoFrameView.setLayoutParams(params);
        // Progress 50 of 100 is the midpoint that the position seek listener maps to the centred
        // gap.
        activity.seekBar.setMax(100);
        activity.seekBar.setProgress(50);

        activity.frameTopGap = (activity.contentHeight - activity.frameHeight) / 2;
        // Scale relative to a 1080-pixel-wide reference, for example 0.667 for 720-wide content.
        activity.displayScale = activity.contentWidth / 1080.0F;

        // Division binds before subtraction in the last two calls. With contentHeight 1600 and
        // frameHeight 1080, the title lands at 130, the description at 1060 and the subtitles at
        // 1240.
        activity.setViewTopMargin(activity.titleTv, (activity.contentHeight - activity.frameHeight) / 4);
        activity.setViewTopMargin(activity.descTv, activity.contentHeight - activity.frameHeight / 2);
        activity.setViewTopMargin(activity.subtitlesTv, activity.contentHeight - activity.frameHeight / 3);

    }
}
