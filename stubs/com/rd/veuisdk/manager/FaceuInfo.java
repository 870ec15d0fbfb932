// Stand-in for the video-editing SDK (RD VEUISdk): the face-beauty levels the camera returns.
package com.rd.veuisdk.manager;

import android.os.Parcel;
import android.os.Parcelable;

public class FaceuInfo implements Parcelable {
    private final float colorLevel;
    private final float blurLevel;
    private final float cheekThinning;
    private final float eyeEnlarging;

    public FaceuInfo(float colorLevel, float blurLevel, float cheekThinning, float eyeEnlarging) {
        this.colorLevel = colorLevel;
        this.blurLevel = blurLevel;
        this.cheekThinning = cheekThinning;
        this.eyeEnlarging = eyeEnlarging;
    }

    protected FaceuInfo(Parcel in) {
        this(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
    }

    public static final Creator<FaceuInfo> CREATOR = new Creator<FaceuInfo>() {
        @Override
        public FaceuInfo createFromParcel(Parcel in) {
            return new FaceuInfo(in);
        }

        @Override
        public FaceuInfo[] newArray(int size) {
            return new FaceuInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(colorLevel);
        dest.writeFloat(blurLevel);
        dest.writeFloat(cheekThinning);
        dest.writeFloat(eyeEnlarging);
    }

    @Override
    public String toString() {
        return "FaceuInfo{colorLevel=" + colorLevel + ", blurLevel=" + blurLevel
                + ", cheekThinning=" + cheekThinning + ", eyeEnlarging=" + eyeEnlarging + '}';
    }
}
