/*
 * ProgressBar whose constructor replaces the indeterminate drawable with a SpinKit Wave sprite in
 * a fixed color.
 */
package com.ixlevel.baseui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.Wave;

public class IxlevelLoadingView extends ProgressBar {

    public IxlevelLoadingView(Context context) {
        this(context, null);
    }

    public IxlevelLoadingView(Context context, AttributeSet attrs) {
        // The shorter constructors default to the platform progressBarStyle attribute, and all of
        // them chain to the four-argument one that installs the sprite.
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public IxlevelLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public IxlevelLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Sprite sprite = new Wave();
        sprite.setColor(Color.parseColor("#EE0088"));
        setIndeterminateDrawable(sprite);
    }
}
