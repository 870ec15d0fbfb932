/*
 * Derives the pixel geometry of a vertical timeline from one duration in seconds, converting fixed
 * dp sizes for the current context. One second of time spans pixelsPerSecond × 5 pixels down the y
 * axis, and the ruler, progress strip, rows and view all read these shared values.
 */
package com.dalmeren.view.textedit;

import android.content.Context;

import app.util.DimenUtils;

import com.dalmeren.api.EasyFunction;

public class LayoutMetrics {
    private float majorTickLength;
    private float minorTickLength;
    private float labelOffset;
    private float pixelsPerSecond;
    private float startOffset;
    private float durationS;
    private float trackRatio;
    private float totalWidth;
    private float startX;

    public LayoutMetrics(float duration) {
        Context context = EasyFunction.getContext();
        majorTickLength = DimenUtils.dip2px(context, 15);
        minorTickLength = DimenUtils.dip2px(context, 10);
        labelOffset = DimenUtils.dip2px(context, 5);
        pixelsPerSecond = DimenUtils.dip2px(context, 16);
        startOffset = DimenUtils.dip2px(context, 12);
        trackRatio = 0.5f;
        durationS = duration;
        // Despite the name this is the content's height: one second's length for each second of
        // duration, plus startOffset at both ends, so at density 1 a 10 s duration gives 10 × 80 +
        // 2 × 12 = 824 px.
        totalWidth = durationS * pixelsPerSecond * 5 + startOffset * 2;
    }

    public float getTotalWidth() {
        return totalWidth;
    }

    public float getStartX() {
        return startX;
    }

    public float getPixelsPerSecond() {
        return pixelsPerSecond;
    }

    public float getMajorTickLength() {
        return majorTickLength;
    }

    public float getMinorTickLength() {
        return minorTickLength;
    }

    public float getStartOffset() {
        return startOffset;
    }

    public float getDuration() {
        return durationS;
    }

    public float getTrackRatio() {
        return trackRatio;
    }
}
