/*
 * Subclass of the library CircleImageView that adds nothing, so layouts can name it under this
 * package; each constructor only forwards to the matching parent constructor.
 */
package com.ixlevel.baseui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形图片（头像），同 com.library.widget.view.CircleImageView
 */
public class CircleImageView extends com.library.widget.view.CircleImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
