/*
 * Holds one recorded or imported video segment: its video file, an optional separate audio file,
 * the recording speed, a fast-reverse flag, and the duration, width and height read from the file.
 * The public constructor probes the file once through VirtualVideo.getMediaInfo, so the getters
 * never touch the file again. The class is Parcelable, so ShortVideoInfoImpl can store lists of
 * clips as bytes in the database. The parcel constructor reads the fields in the same order
 * writeToParcel writes them, so a restored clip is not probed again.
 */
package com.talralio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.rd.lib.utils.FileUtils;
import com.rd.vecore.VirtualVideo;
import com.rd.vecore.models.VideoConfig;

/**
 * 录制（或导入）的一段视频：视频文件、单独录制的音频、录制速度，及时长与尺寸
 */
public class ClipVideoInfo implements Parcelable {
    private String mVideoPath;
    private String mAudioPath;
    private float mSpeed;
    private boolean mSupportFastReverse;
    private float mDuration;
    private int mVideoWidth, mVideoHeight;

    public ClipVideoInfo(String videoPath, String audioPath, float speed, boolean supportFastReverse) {
        mVideoPath = videoPath;
        mAudioPath = audioPath;
        mSpeed = speed;
        mSupportFastReverse = supportFastReverse;
        VideoConfig config = new VideoConfig();
        // getMediaInfo returns the duration, which ShortVideoInfoImpl sums as seconds, and fills
        // config with the size read below.
        mDuration = VirtualVideo.getMediaInfo(videoPath, config);
        mVideoWidth = config.getVideoWidth();
        mVideoHeight = config.getVideoHeight();
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    public String getAudioPath() {
        return mAudioPath;
    }

    /**
     * Package-private so that only same-package code can repoint the clip; moveToDraft uses it
     * after moving the files. Duration and size are not probed again.
     */
    void setPaths(String videoPath, String audioPath) {
        mVideoPath = videoPath;
        mAudioPath = audioPath;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public boolean isSupportFastReverse() {
        return mSupportFastReverse;
    }

    public float getDuration() {
        return mDuration;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    /**
     * 删除片段的视频和音频文件
     */
    public void deleteFiles() {
        FileUtils.deleteAll(mVideoPath);
        // The audio path is null for clips with no separately recorded audio, so it is only
        // deleted when set.
        if (mAudioPath != null) {
            FileUtils.deleteAll(mAudioPath);
        }
    }

    /**
     * The read order must match writeToParcel exactly, because clips already saved as database
     * BLOBs are decoded with it.
     */
    protected ClipVideoInfo(Parcel in) {
        mVideoPath = in.readString();
        mAudioPath = in.readString();
        mSpeed = in.readFloat();
        mSupportFastReverse = in.readByte() != 0;
        mDuration = in.readFloat();
        mVideoWidth = in.readInt();
        mVideoHeight = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mVideoPath);
        dest.writeString(mAudioPath);
        dest.writeFloat(mSpeed);
        // The boolean is stored as one byte, 1 or 0, and read back as any non-zero value.
        dest.writeByte((byte) (mSupportFastReverse ? 1 : 0));
        dest.writeFloat(mDuration);
        dest.writeInt(mVideoWidth);
        dest.writeInt(mVideoHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClipVideoInfo> CREATOR = new Creator<ClipVideoInfo>() {
        @Override
        public ClipVideoInfo createFromParcel(Parcel in) {
            return new ClipVideoInfo(in);
        }

        @Override
        public ClipVideoInfo[] newArray(int size) {
            return new ClipVideoInfo[size];
        }
    };
}
