/*
 * A mutable subtitle entry holding its text and its start and end times in seconds. duration is
 * computed once in the constructor, e.g. 1.0 and 3.5 give 2.5. The setters never update it, so
 * TextItemView can read it to keep the length fixed while moving the start.
 */
package com.rd.xunfei.view;

public class TextInfo {
    private float startTime;
    private float endTime;

    private float duration;


    private String text;

    public TextInfo(float startTime, float endTime, String text) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.text = text;
        duration=endTime-startTime;
    }

    public float getStartTime() {
        return startTime;
    }

    public float getEndTime() {
        return endTime;
    }

    public String getText() {
        return text;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(float endTime) {
        this.endTime = endTime;
    }

    public void setText(String text) {
        this.text = text;
    }

    public float getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "TextInfo{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", text='" + text + '\'' +
                '}';
    }
}
