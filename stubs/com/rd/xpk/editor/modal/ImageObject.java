// Stand-in for the video-editing SDK (RD), its video engine (com.rd.xpk): an image on the timeline.
package com.rd.xpk.editor.modal;

import android.graphics.Rect;

public class ImageObject extends M {
    private final String path;
    private final int width;
    private final int height;
    private boolean filterDisabled;
    private int layoutMode;
    private int timeStart;
    private int timeEnd;
    private Rect clipStart;
    private Rect clipEnd;

    public ImageObject(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setFilterDisable(boolean disable) {
        filterDisabled = disable;
    }

    public void setLayoutMode(int mode) {
        layoutMode = mode;
    }

    public void setTimeRange(int start, int end) {
        timeStart = start;
        timeEnd = end;
    }

    /** The part shown, at the start and at the end of its time. */
    public void setClipRectangle(Rect start, Rect end) {
        clipStart = start;
        clipEnd = end;
    }
}
