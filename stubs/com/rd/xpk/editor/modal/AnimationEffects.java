// Stand-in for the video-editing SDK (RD), its video engine (com.rd.xpk): an animation between two key frames.
package com.rd.xpk.editor.modal;

import android.graphics.RectF;

public class AnimationEffects extends M {
    private final int type;
    private RectF showStart;
    private RectF showEnd;
    private RectF clipStart;
    private RectF clipEnd;
    private int filterType;
    private int fadeIn;
    private int fadeOut;

    /** @param type M.Constants.MO_ANIMATION_TYPE_*; start and end in milliseconds */
    public AnimationEffects(int type, int start, int end) {
        this.type = type;
        setTimelineRange(start, end);
    }

    public void setShowRectangle(RectF start, RectF end) {
        showStart = start;
        showEnd = end;
    }

    public void setClipRectangle(RectF start, RectF end) {
        clipStart = start;
        clipEnd = end;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setFadeInOut(int fadeIn, int fadeOut) {
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
    }
}
