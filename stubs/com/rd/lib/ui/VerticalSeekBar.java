// Stand-in for the video-editing SDK (RD), its common library (com.rd.lib): a seek bar reporting its progress and
// touches to one listener (drawn as a plain SeekBar).
package com.rd.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {
    public interface VerticalSeekBarProgressListener {
        void onProgress(int progress);

        void onStartTouch();

        void onStopTouch();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressListener(final VerticalSeekBarProgressListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTouch();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTouch();
            }
        });
    }
}
