// Stand-in for the video-editing SDK (RD), its video engine (com.rd.xpk): an image sequence effect, frames at given times.
package com.rd.xpk.editor.modal;

import java.util.Map;
import java.util.TreeMap;

public class SEO extends M {
    private final int width;
    private final int height;
    private final Map<Long, String> frames = new TreeMap<>();
    private int repeatStartIndex;
    private int repeatEndIndex = -1;

    public SEO(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** @param time when the frame shows, in milliseconds */
    public void addMediaFilePath(long time, String path) {
        frames.put(time, path);
    }

    public void setRepeatStartIndex(int index) {
        repeatStartIndex = index;
    }

    public void setRepeatEndIndex(int index) {
        repeatEndIndex = index;
    }
}
