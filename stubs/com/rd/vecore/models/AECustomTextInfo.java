// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): a text shown in an effect template over a
// time span.
package com.rd.vecore.models;

public class AECustomTextInfo {
    private final String text;
    private final float startTime;
    private final float endTime;

    public AECustomTextInfo(String text, float startTime, float endTime) {
        this.text = text;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getText() {
        return text;
    }

    public float getStartTime() {
        return startTime;
    }

    public float getEndTime() {
        return endTime;
    }
}
