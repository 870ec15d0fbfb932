// Stand-in for the video-editing SDK (RD VEUISdk): a music file (local or downloaded) as listed.
package com.rd.veuisdk.model;

public class WebMusicInfo {
    private String localPath;
    private String musicName;
    private String artName;
    private long duration;

    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getMusicName() { return musicName; }
    public void setMusicName(String musicName) { this.musicName = musicName; }
    public void setArtName(String artName) { this.artName = artName; }
    /** In milliseconds. */
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
}
