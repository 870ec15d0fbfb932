package com.dalmeren.func;

import android.widget.SeekBar;

/**
 * Moves the video frame up and down as the position seek bar moves.
 */
class StoryPositionSeekListener implements SeekBar.OnSeekBarChangeListener {
    final StoryVideoActivity activity;
    // 进度条中点
    int midpoint;
    private boolean initialized;

    StoryPositionSeekListener(StoryVideoActivity activity) {
        this.activity = activity;
        // Reads the seek bar's max as it is when this listener is created.
        midpoint = activity.seekBar.getMax() / 2;
        initialized = true;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
        // Skips the first progress event after construction, so the initial setProgress does not
        // move the frame.
        if (initialized) {
            initialized = false;
        } else {
            int offset;
            // Below the midpoint the offset grows from frameTopGap up to 2×frameTopGap; above
            // it, it shrinks toward 0. With a midpoint of 50 and frameTopGap 200: position 0
            // gives 400, position 50 gives 200, and position 100 gives 0.
            if (position <= midpoint) {
                // At the midpoint the offset is frameTopGap, which keeps the frame centred.
                offset = (int) (activity.frameTopGap + (1 - position
                        / (float) midpoint) * activity.frameTopGap);
            } else {
                offset = (int) (activity.frameTopGap * (1 - ((position - midpoint) / (float) midpoint)));
            }
            // The offset is a top margin in screen pixels, so frameTopGap must already be set from
            // layout before the user drags.
            activity.setViewTopMargin(activity.videoFrameView, offset);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
