// Stand-in for the video-editing SDK (RD): SKELETON
package com.rd.veuisdk.ui;

public class ExpRangeSeekBar extends android.view.View {
    public ExpRangeSeekBar(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
