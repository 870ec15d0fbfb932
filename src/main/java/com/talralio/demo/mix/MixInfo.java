/*
 * Describes one source video in a mix: its path, placement rectangle and trim range, plus a volume
 * factor and a thumbnail path that are set later. The duration is read once in the constructor,
 * and the trim range starts as the whole clip.
 */
package com.talralio.demo.mix;

import android.graphics.RectF;

import com.rd.vecore.VirtualVideo;

/**
 * 同框中的一路视频：文件、在画面中的位置（0~1的比例）、截取区间（秒）、原声音量和缩略图
 */
public class MixInfo {
    private final String mMixPath;
    private final RectF mMixRect;
    private final float mDuration;
    private float mTrimStart, mTrimEnd;
    /**
     * Starts at 100, the top of the 0 to 100 volume scale used by IVoiceListener.
     */
    private int mOriginalFactor = 100;
    private String mThumbPath;

    public MixInfo(String mixPath, RectF mixRect) {
        mMixPath = mixPath;
        // The rect is stored as given, so later changes to it by the caller show up here.
        mMixRect = mixRect;
        // A null path skips the media query and gives duration 0, so the trim range is 0 to 0.
        mDuration = mixPath != null ? VirtualVideo.getMediaInfo(mixPath, null) : 0;
        mTrimEnd = mDuration;
    }

    public String getMixPath() {
        return mMixPath;
    }

    public RectF getMixRect() {
        return mMixRect;
    }

    public float getDuration() {
        return mDuration;
    }

    public float getTrimStart() {
        return mTrimStart;
    }

    public void setTrimStart(float trimStart) {
        mTrimStart = trimStart;
    }

    public float getTrimEnd() {
        return mTrimEnd;
    }

    public void setTrimEnd(float trimEnd) {
        mTrimEnd = trimEnd;
    }

    public int getOriginalFactor() {
        return mOriginalFactor;
    }

    public void setOriginalFactor(int originalFactor) {
        mOriginalFactor = originalFactor;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    public void setThumbPath(String thumbPath) {
        mThumbPath = thumbPath;
    }
}
