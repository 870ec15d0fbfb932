/*
 * Records one effect type and the start and end of its time range, in seconds. A new instance
 * starts as EffectType.NONE over 0 to 0. It is Parcelable, so ShortVideoInfoImpl can store the
 * effect list as a byte BLOB. The effect type is written by enum ordinal, so stored data depends
 * on the order of EffectType's constants.
 */
package com.talralio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.rd.vecore.models.EffectType;

/**
 * 短视频上的一个特效及其时间段（秒）
 */
public class EffectInfo implements Parcelable {
    private EffectType mEffectType = EffectType.NONE;
    private float mStartTime, mEndTime;

    public EffectInfo() {
    }

    public EffectType getEffectType() {
        return mEffectType;
    }

    public void setEffectType(EffectType effectType) {
        mEffectType = effectType;
    }

    /**
     * Stored exactly as given, with no ordering or clamping of start and end.
     */
    public void setTimeRange(float start, float end) {
        mStartTime = start;
        mEndTime = end;
    }

    public float getStartTime() {
        return mStartTime;
    }

    public float getEndTime() {
        return mEndTime;
    }

    protected EffectInfo(Parcel in) {
        // Restores the type from its ordinal; bytes written with another constant order of
        // EffectType would map to a different effect.
        mEffectType = EffectType.values()[in.readInt()];
        mStartTime = in.readFloat();
        mEndTime = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mEffectType.ordinal());
        dest.writeFloat(mStartTime);
        dest.writeFloat(mEndTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EffectInfo> CREATOR = new Creator<EffectInfo>() {
        @Override
        public EffectInfo createFromParcel(Parcel in) {
            return new EffectInfo(in);
        }

        @Override
        public EffectInfo[] newArray(int size) {
            return new EffectInfo[size];
        }
    };
}
