/*
 * Describes one theme music clip and turns it into an AudioObject at mix factor 50, with a
 * timeline range that depends on the configured duration.
 */
package com.rd.vecore.models.theme;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.M;
import com.rd.xpk.editor.modal.MediaInfo;

class ThemeMusic {
    private String path;
    private int beginTime;
    private int duration;

    public void setPath(String value) {
        path = value;
    }

    public void setBeginTime(int value) {
        beginTime = value;
    }

    public void setDuration(int value) {
        duration = value;
    }

    @Override
    public String toString() {
        return "ThemeMusicInfo [path=" + path + ", begintime=" + beginTime + ", duration=" + duration + "]";
    }


    public M toMediaObject(ThemeInfo theme) {
        M m = null;
        MediaInfo info = new MediaInfo();
        // A result of zero or less from getMediaInfo gives null. A positive result becomes the
        // clip's length and its source range.
        int ret = EnhanceVideoEditor.getMediaInfo(path, info, null);
        if (ret > 0) {
            AudioObject ao = new AudioObject(path, ret);
            ao.setTimeRange(0, ret);
            // Duration -1 plays the whole clip from beginTime. A positive duration ends at
            // beginTime plus duration, so 1000 and 2000 give 1000 to 3000. Zero or any other
            // negative duration passes 0 as the end.
            if (duration == -1)
                ao.setTimelineRange(beginTime, beginTime + ret);
            else
                ao.setTimelineRange(beginTime, duration > 0 ? beginTime + duration : 0);
            ao.setMixFactor(50);
            m = ao;
        }
        return m;
    }
}
