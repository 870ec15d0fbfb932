/*
 * A MusicInfo copy plus a trim range in seconds. The track duration is probed lazily with
 * VirtualVideo.getMediaInfo and cached in milliseconds. setTrimRange turns an empty or reversed
 * range into the whole track, and the constructor relies on this to default to the full length.
 * For parceling, the trim pair is appended after the parent's fields.
 */
package com.talralio.model;

import android.os.Parcel;

import com.talralio.api.model.MusicInfo;
import com.rd.vecore.VirtualVideo;

import java.io.File;

/**
 * 短视频使用的配乐：音乐信息加截取区间（秒），0~0表示整首
 */
public class MusicInfoImpl extends MusicInfo {
    private float mTrimStart, mTrimEnd;
    /**
     * -1 means the track has not been probed yet. The value is not parceled, so a restored
     * instance probes again on first use.
     */
    private int mDurationMs = -1;

    public MusicInfoImpl(MusicInfo info) {
        super(info.getMusicPath(), info.getMusicIconUrl(), info.getTitle(), info.getAuthor(), info.getExtraInfo());
        // A 0 to 0 range becomes the whole track, so building an instance probes the file; a
        // 180-second track gets a trim of 0 to 180.
        setTrimRange(0, 0);
    }

    /**
     * 音乐文件是否在本地
     */
    public boolean isLocal() {
        // Any path that starts with "http" counts as remote; a local path must also point to an
        // existing file.
        return mMusicPath != null && !mMusicPath.startsWith("http") && new File(mMusicPath).exists();
    }

    public int getDurationMs() {
        if (mDurationMs < 0) {
            // Converts seconds to whole milliseconds by truncation; 12.3456 seconds caches 12345.
            mDurationMs = (int) (VirtualVideo.getMediaInfo(mMusicPath, null) * 1000);
        }
        return mDurationMs;
    }

    /**
     * 设置截取区间，end不大于start时取整首
     */
    public void setTrimRange(float start, float end) {
        // For example, (5, 5) or (20, 5) becomes 0 to the full duration, while (5, 20) is kept as
        // given.
        if (end <= start) {
            start = 0;
            end = getDurationMs() / 1000f;
        }
        mTrimStart = start;
        mTrimEnd = end;
    }

    public float getTrimStart() {
        return mTrimStart;
    }

    public float getTrimEnd() {
        return mTrimEnd;
    }

    /**
     * super(in) must read the parent's fields first so that the trim floats line up with
     * writeToParcel.
     */
    protected MusicInfoImpl(Parcel in) {
        super(in);
        mTrimStart = in.readFloat();
        mTrimEnd = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(mTrimStart);
        dest.writeFloat(mTrimEnd);
    }

    public static final Creator<MusicInfoImpl> CREATOR = new Creator<MusicInfoImpl>() {
        public MusicInfoImpl createFromParcel(Parcel source) {
            return new MusicInfoImpl(source);
        }

        public MusicInfoImpl[] newArray(int size) {
            return new MusicInfoImpl[size];
        }
    };
}
