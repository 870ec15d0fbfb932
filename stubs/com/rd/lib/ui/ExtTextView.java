// Stand-in for the video-editing SDK (RD), its common library (com.rd.lib): a plain TextView.
package com.rd.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ExtTextView extends TextView {
    public ExtTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
