// Stand-in for the video-editing SDK (RD), its common library (com.rd.lib): a plain Button.
package com.rd.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ExtButton extends Button {
    public ExtButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
