/*
 * Holds an immutable set of six floats (offsets, scales, rotation and alpha) and carries them
 * through an Android Parcel. writeToParcel writes the fields in a fixed order and the Parcel
 * constructor reads them back in that same order, so the two must change together. The only
 * constructor reads from a Parcel, and the CREATOR instance comes from FillModeCreator.
 */
package com.dalmeren.anime.combine;

import app.media.combine.FillModeCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class FillModeM implements Parcelable{
    public final float offsetX;
    public final float offsetY;
    public final float scaleX;
    public final float scaleY;
    public final float rotation;
    public final float alpha;

    public static final Parcelable.Creator<FillModeM> CREATOR = new FillModeCreator();

    public FillModeM(Parcel in) {
        offsetX = in.readFloat();
        offsetY = in.readFloat();
        scaleX = in.readFloat();
        scaleY = in.readFloat();
        rotation = in.readFloat();
        alpha = in.readFloat();
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getAlpha() {
        return alpha;
    }

    public float getRotation() {
        return rotation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(offsetX);
        dest.writeFloat(offsetY);
        dest.writeFloat(scaleX);
        dest.writeFloat(scaleY);
        dest.writeFloat(rotation);
        dest.writeFloat(alpha);
    }
}
