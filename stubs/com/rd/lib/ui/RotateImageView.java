// Stand-in for the video-editing SDK (RD), its common library (com.rd.lib): a plain ImageView.
package com.rd.lib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateImageView extends ImageView {
    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
