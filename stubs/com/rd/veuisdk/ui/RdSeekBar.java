// Stand-in for the video-editing SDK (RD VEUISdk): the editor's seek bar, a plain SeekBar.
package com.rd.veuisdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class RdSeekBar extends SeekBar {
    public RdSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
