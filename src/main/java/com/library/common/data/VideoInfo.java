/*
 * Holds one video's id, title, path, length text, last-modified time and cover, set field by
 * field, and orders videos by lastModTime from newest to oldest, so sorting a list of them puts
 * the latest first.
 */
package com.library.common.data;

/**
 * An exported video of the device's media store. Sorted newest first.
 */
public class VideoInfo implements Comparable<VideoInfo> {
    private long id;
    private String title;
    private String path;
    private String length;
    private long lastModTime;
    private String cover;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public long getLastModTime() {
        return lastModTime;
    }

    public void setLastModTime(long lastModTime) {
        this.lastModTime = lastModTime;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    @Override
    public int compareTo(VideoInfo other) {
        // The arguments are swapped to reverse the order: with this at 100 and other at 200,
        // Long.compare(200, 100) is positive, so the newer other sorts first. Equal times give 0,
        // so a TreeSet would keep only one of two such videos.
        return Long.compare(other.lastModTime, lastModTime);
    }
}
