// Stand-in for the video-editing SDK (RD VEUISdk): a music file found on the device.
package com.rd.veuisdk.model;

public class MusicItem {
    private final String path;
    private final String title;
    private final String art;
    private final long duration;

    public MusicItem(String path, String title, String art, long duration) {
        this.path = path;
        this.title = title;
        this.art = art;
        this.duration = duration;
    }

    public String getPath() { return path; }
    public String getTitle() { return title; }
    public String getArt() { return art; }
    /** In milliseconds. */
    public long getDuration() { return duration; }
}
