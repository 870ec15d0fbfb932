// Stand-in for the video-editing SDK (RD): SKELETON
package com.rd.veuisdk.hb.views;

public class PinnedSectionListView extends android.widget.ListView {
    public PinnedSectionListView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }
}
