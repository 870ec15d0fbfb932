package com.library.common.data;

import android.graphics.Bitmap;

/**
 * A picture (type 0) or video (type 1) of the device, or a folder of them with its item count.
 */
public class MediaInfo {
    private long id;
    private long bucketId;
    private String folderName;
    private String path;
    private int type;
    private int count;
    private Bitmap videoThumbNail;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBucketId() {
        return bucketId;
    }

    public void setBucketId(long bucketId) {
        this.bucketId = bucketId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public Bitmap getVideoThumbNail() {
        return videoThumbNail;
    }

    public void setVideoThumbNail(Bitmap videoThumbNail) {
        this.videoThumbNail = videoThumbNail;
    }
}
