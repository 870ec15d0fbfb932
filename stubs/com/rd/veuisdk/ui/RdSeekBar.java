// Stand-in for the video-editing SDK (RD): SKELETON
package com.rd.veuisdk.ui;

public class RdSeekBar extends android.widget.SeekBar {
    public RdSeekBar(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
