/*
 * Runnable for VideoSubtitlesActivity that reads measured view heights, so it gives real values
 * only after layout.
 */
package com.dalmeren.func;

import android.support.constraint.ConstraintLayout;

// 重新布局字幕文本视图的位置，并计算缩放比例
class VideoSubtitlesLayoutTask implements Runnable {

    final VideoSubtitlesActivity activity;

    VideoSubtitlesLayoutTask(VideoSubtitlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) activity.subtitleContentView.getLayoutParams();
        // Places the subtitle top at half the content height plus the subtitle's own height, so
        // 1000 and 80 give 580.
        layoutParams.topMargin = activity.contentLayout.getHeight() / 2 + activity.subtitleContentView.getHeight();
        activity.subtitleContentView.setLayoutParams(layoutParams);
        // The cast gives float division, so a content height of 960 over a video height of 1920
        // gives 0.5.
        activity.scaleRatio = (float) activity.contentLayout.getHeight() / activity.videoHeight;
    }
}
