// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): a registered MV (music-video theme).
package com.rd.vecore.models;

public class MVInfo {
    private String path;
    private String name;
    private float startTime;
    private float duration;

    /** The folder the MV is unpacked in. */
    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    protected void setName(String name) {
        this.name = name;
    }

    /** When the MV's own part starts, in seconds. */
    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    /** In seconds. */
    public void setDuration(float duration) {
        this.duration = duration;
    }
}
