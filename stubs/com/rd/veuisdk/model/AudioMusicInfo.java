// Stand-in for the video-editing SDK (RD VEUISdk): a picked music file and the part of it to use (milliseconds).
package com.rd.veuisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioMusicInfo implements Parcelable {
    private final String path;
    private final int start;
    private final int end;
    private final int duration;

    public AudioMusicInfo(String path, int start, int end, int duration) {
        this.path = path;
        this.start = start;
        this.end = end;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeInt(duration);
    }

    public static final Creator<AudioMusicInfo> CREATOR = new Creator<AudioMusicInfo>() {
        @Override
        public AudioMusicInfo createFromParcel(Parcel in) {
            return new AudioMusicInfo(in.readString(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public AudioMusicInfo[] newArray(int size) {
            return new AudioMusicInfo[size];
        }
    };
}
