// Stand-in for the video-editing SDK (RD), its video engine's media object (com.rd.xpk): something placed on the timeline.
package com.rd.xpk.editor.modal;

public abstract class M {
    public interface Constants {
        int MO_ANIMATION_TYPE_MOVE = 1;
    }

    private int timelineStart;
    private int timelineEnd;
    private int intrinsicDuration;
    private int sortWeight;

    /**
     * Where it shows on the timeline, in milliseconds; a negative end repeats it up to that
     * (positive) time.
     */
    public void setTimelineRange(int start, int end) {
        timelineStart = start;
        timelineEnd = end;
    }

    /** Its own length, in milliseconds. */
    public void setIntrinsicDuration(int duration) {
        intrinsicDuration = duration;
    }

    /** Lower weights are drawn first. */
    public void setSortWeight(int weight) {
        sortWeight = weight;
    }

    public void recycle() {
    }
}
