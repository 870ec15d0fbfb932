// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): an image drawn over the video.
package com.rd.vecore.models;

import android.graphics.RectF;

public class Watermark {
    private final String path;
    private RectF showRect;
    private float startTime;
    private float endTime;

    public Watermark(String path) {
        this.path = path;
    }

    /** @param rect where, as fractions of the video's width and height */
    public void setShowRect(RectF rect) {
        showRect = rect;
    }

    public void setStartTime(float seconds) {
        startTime = seconds;
    }

    public void setEndTime(float seconds) {
        endTime = seconds;
    }
}
