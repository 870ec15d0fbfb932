/*
 * One recognized word with its start and end times as ints; FrameTextWord copies these into its
 * millisecond fields.
 */
package com.dalmeren.func.entity;

public class AudioConvertText extends BaseObject {

    private int endTime;
    private int startTime;
    private String word;

    public AudioConvertText() {
    }

    /**
     * Leaves both times at 0, which FrameTextWord.hasEndTime treats as having no end time.
     */
    public AudioConvertText(String word) {
        this.word = word;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public String getWord() {
        return word;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
