// Stand-in for the video-editing SDK (RD VEUISdk): the music cutting range bar, with a play position. The stand-in
// keeps its values and draws nothing.
package com.rd.veuisdk.ui;

import android.content.Context;
import android.util.AttributeSet;

public class ExpRangeSeekBar extends RangeSeekBar {
    private int duration;
    private int progress;
    private boolean autoScroll;
    private boolean canTouchRight;

    public ExpRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    /** Places both handles and tells the listener. */
    public void setHandleValue(int min, int max) {
        selectedMin = Math.max(0, min);
        selectedMax = Math.min(max, duration > 0 ? duration : max);
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax);
        }
        invalidate();
    }

    public void setAutoScroll() {
        autoScroll = true;
    }

    public void canTouchRight() {
        canTouchRight = true;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void resetProgress() {
        setProgress(selectedMin);
    }
}
