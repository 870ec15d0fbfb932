/*
 * Builds a new white circular progress drawable on each call, using the application context from
 * AppUtil, for use as a loading spinner.
 */
package com.ixlevel.baseui.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.CircularProgressDrawable;

import com.ixlevel.core.utils.AppUtil;

/**
 * 加载进度条的转圈动画
 */
public class SpriteStyle {

    public static Drawable genSprite() {
        CircularProgressDrawable drawable = new CircularProgressDrawable(AppUtil.getInstance().getContext());
        drawable.setStyle(CircularProgressDrawable.DEFAULT);
        drawable.setColorSchemeColors(Color.WHITE);
        return drawable;
    }
}
