// Stand-in for the video-editing SDK (RD VEUISdk): a list whose section headers stay pinned at the top. The
// stand-in is a plain list; headers scroll with the rows.
package com.rd.veuisdk.hb.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {
    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
