/*
 * Describes one theme video or image source and converts it into an ImageObject with filters
 * disabled, an optional timeline range and an optional half-width clip.
 */
package com.rd.vecore.models.theme;

import android.graphics.Rect;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.M;

class ThemeVideo {
    private String src;
    private int beginTime;
    private int duration;
    private boolean top;
    private String music;
    private int clipMode;
    private boolean hidden;

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public void setSrc(String value) {
        src = value;
    }

    public void setBeginTime(int value) {
        beginTime = value;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int value) {
        duration = value;
    }

    public void setMusic(String value) {
        music = value;
    }


    public void setClipMode(int value) {
        this.clipMode = value;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hi) {
        this.hidden = hi;
    }

    @Override
    public String toString() {
        return "ThemeVideoInfo [src=" + src + ", begintime=" + beginTime + ", duration=" + duration + ", music="
                + music + "]";
    }

    public M toMediaObject() {
        ImageObject mo = (ImageObject) EnhanceVideoEditor.createMediaObject(src);
        mo.setFilterDisable(true);
        mo.setLayoutMode(2);
        // Only hidden entries get a timeline range. Every entry gets a source time range of
        // beginTime to beginTime plus duration.
        if (hidden)
            mo.setTimelineRange(beginTime, beginTime + duration);
        mo.setTimeRange(beginTime, beginTime + duration);
        // 1: left half, 2: right half
        if (clipMode == 1) {
            // The halving uses integer division, so a width of 1281 gives a left half 640 wide and
            // a right half from 640 to 1281.
            Rect r = new Rect(0, 0, mo.getWidth() / 2, mo.getHeight());
            mo.setClipRectangle(r, r);
        } else if (clipMode == 2) {
            Rect r = new Rect(mo.getWidth() / 2, 0, mo.getWidth(), mo.getHeight());
            mo.setClipRectangle(r, r);
        }
        return mo;
    }

}
