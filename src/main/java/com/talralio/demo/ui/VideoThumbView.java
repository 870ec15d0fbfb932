/*
 * Subclass of ThumbNailLine with only the two-argument constructor, used by VideoCropView as its
 * thumbnail strip.
 */
package com.talralio.demo.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.talralio.ui.ThumbNailLine;

/**
 * 同框截取中一路视频的缩略图条
 */
public class VideoThumbView extends ThumbNailLine {
    public VideoThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
