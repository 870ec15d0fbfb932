/*
 * Parcelable holder for a list of Anime items. The list is written and read as a typed list so it
 * can pass between Android components.
 */
package com.dalmeren.func.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalmeren.anime.entity.Anime;

import java.util.ArrayList;
import java.util.List;

public class Draft implements Parcelable {

    public List<Anime> data = new ArrayList<>();

    public Draft() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(android.os.Parcel dest, int flags) {
        dest.writeTypedList(this.data);
    }

    protected Draft(android.os.Parcel in) {
        // Rebuilds the list with Anime.CREATOR in the order writeToParcel wrote it; a null list
        // that was written comes back as null.
        this.data = in.createTypedArrayList(Anime.CREATOR);
    }

    public static final Parcelable.Creator<Draft> CREATOR = new Parcelable.Creator<Draft>() {
        @Override
        public Draft createFromParcel(android.os.Parcel source) {
            return new Draft(source);
        }

        @Override
        public Draft[] newArray(int size) {
            return new Draft[size];
        }
    };
}
