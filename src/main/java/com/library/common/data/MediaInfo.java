/*
 * Parcelable holder for one device picture, video or folder entry, so it can travel in Intents and
 * Bundles. writeToParcel and the Parcel constructor must keep the same field order, because a
 * Parcel is read back strictly in the order it was written. CREATOR is how the framework calls
 * that constructor.
 */
package com.library.common.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture (type 0) or video (type 1) of the device, or a folder of them with its item count.
 */
public class MediaInfo implements Parcelable {
    private long id;
    private long bucketId;
    private String folderName;
    private String path;
    private int type;
    private int count;
    /**
     * Parcelled with the object, so a large thumbnail adds to the parcel size; it may be null.
     */
    private Bitmap videoThumbNail;

    public MediaInfo() {
    }

    protected MediaInfo(Parcel in) {
        id = in.readLong();
        bucketId = in.readLong();
        folderName = in.readString();
        path = in.readString();
        type = in.readInt();
        count = in.readInt();
        // Uses the Bitmap class loader; a null written by writeParcelable comes back as null.
        videoThumbNail = in.readParcelable(Bitmap.class.getClassLoader());
    }

    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(bucketId);
        dest.writeString(folderName);
        dest.writeString(path);
        dest.writeInt(type);
        dest.writeInt(count);
        // Last field in both directions; a new field must be added at the same position here and
        // in the Parcel constructor.
        dest.writeParcelable(videoThumbNail, flags);
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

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
