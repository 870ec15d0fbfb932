// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): a title image of a theme, shown over a time
// span on a layer (0 on top).
package com.rd.vecore.models.theme;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.M;

public class ThemeTitle {
    private final String path;
    private final int layer;
    private final int beginTime;
    private final int duration;

    public ThemeTitle(String path, int layer, int beginTime, int duration) {
        this.path = path;
        this.layer = layer;
        this.beginTime = beginTime;
        this.duration = duration;
    }

    public int getLayer() {
        return layer;
    }

    public M toMediaObject() {
        M m = EnhanceVideoEditor.createMediaObject(path);
        m.setTimelineRange(beginTime, beginTime + duration);
        return m;
    }

    @Override
    public String toString() {
        return "ThemeTitle [path=" + path + ", layer=" + layer + ", begintime=" + beginTime + ", duration=" + duration + "]";
    }
}
