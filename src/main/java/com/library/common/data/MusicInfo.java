/*
 * Holds one song's name, file path, duration and duration text, filled field by field through
 * setters; nothing here derives durStr from duration, so a caller that changes one must set the
 * other too.
 */
package com.library.common.data;

/**
 * A song of the device's media store.
 */
public class MusicInfo {
    private String name;
    private String path;
    private long duration;
    private String durStr;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getDurStr() {
        return durStr;
    }

    public void setDurStr(String durStr) {
        this.durStr = durStr;
    }
}
