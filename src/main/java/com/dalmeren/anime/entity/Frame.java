/*
 * Holds one timed entry of an animation and parcels it. The styled text object is written together
 * with its class name so the matching subclass is rebuilt, followed by the start time, image path
 * and type in the same order the Parcel constructor reads them.
 */
package com.dalmeren.anime.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One timed text of an animation: its text and style, start time in seconds, optional image and
 * type (0 = text).
 */
public class Frame implements Parcelable {
    private FrameText frameText;
    private float playTime;
    private String imagePath;
    private int type;

    public Frame() {
    }

    public FrameText getFrameText() { return frameText; }
    public void setFrameText(FrameText frameText) { this.frameText = frameText; }
    public float getPlayTime() { return playTime; }
    public void setPlayTime(float playTime) { this.playTime = playTime; }
    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }

    protected Frame(Parcel in) {
        // readParcelable keeps the subclass (FrameTextWord) that was written.
        frameText = in.readParcelable(FrameText.class.getClassLoader());
        playTime = in.readFloat();
        imagePath = in.readString();
        // Last field read; any new field has to be added to both methods at the same position.
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null frameText is written as null and comes back as null from readParcelable.
        dest.writeParcelable(frameText, flags);
        dest.writeFloat(playTime);
        dest.writeString(imagePath);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Frame> CREATOR = new Creator<Frame>() {
        @Override
        public Frame createFromParcel(Parcel in) {
            return new Frame(in);
        }

        @Override
        public Frame[] newArray(int size) {
            return new Frame[size];
        }
    };
}
