// Stand-in for the video-editing SDK (RD VEUISdk): a bar with two handles choosing a range (milliseconds). The
// stand-in keeps the range and tells the listener of changes; it draws nothing.
package com.rd.veuisdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class RangeSeekBar extends View {
    public interface OnRangeSeekBarChangeListener {
        void onPlay(int index);

        void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minIndex, int maxIndex);

        void onActionDown(int index);
    }

    protected OnRangeSeekBarChangeListener listener;
    protected int selectedMin;
    protected int selectedMax;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getSelectedMinValue() {
        return selectedMin;
    }

    public int getSelectedMaxValue() {
        return selectedMax;
    }
}
