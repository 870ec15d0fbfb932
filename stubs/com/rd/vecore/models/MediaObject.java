// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): one media file placed in a scene.
package com.rd.vecore.models;

import android.text.TextUtils;

import com.rd.vecore.exception.InvalidArgumentException;

import java.io.File;

public class MediaObject {
    private final String mediaPath;
    private float startTime;
    private float endTime;
    private int mixFactor = 100;
    private float speed = 1;

    public MediaObject(String mediaPath) throws InvalidArgumentException {
        if (TextUtils.isEmpty(mediaPath) || !new File(mediaPath).exists()) {
            throw new InvalidArgumentException("Media file not found: " + mediaPath);
        }
        this.mediaPath = mediaPath;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    /** The part of the file used, in seconds; 0, 0 means all of it. */
    public void setTimeRange(float start, float end) {
        startTime = start;
        endTime = end;
    }

    /** @param factor volume of the media's own sound, 0 to 100 */
    public void setMixFactor(int factor) {
        mixFactor = factor;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
