// Stand-in for the video-editing SDK (RD VEUISdk): a trimmed and cropped clip to edit.
package com.rd.veuisdk.manager;

import android.graphics.RectF;

public class EditObject {
    private final String mediaPath;
    private RectF cropRect;
    private float startTime;
    private float endTime;

    public EditObject(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setCropRect(RectF cropRect) {
        this.cropRect = cropRect;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }
}
