// Stand-in for the video-editing SDK (RD): SKELETON
package com.rd.veuisdk.ui;

public class RangeSeekBar extends android.view.View {
    public RangeSeekBar(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
