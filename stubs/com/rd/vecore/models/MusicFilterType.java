// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): sound filters for music.
package com.rd.vecore.models;

import android.os.Parcel;
import android.os.Parcelable;

public enum MusicFilterType {
    MUSIC_FILTER_NORMAL, MUSIC_FILTER_CUSTOM;

    /** One echo or reverb setting of a custom filter. */
    public static class MusicReverbOption implements Parcelable {
        public final float value;

        public MusicReverbOption(float value) {
            this.value = value;
        }

        protected MusicReverbOption(Parcel in) {
            value = in.readFloat();
        }

        public static final Creator<MusicReverbOption> CREATOR = new Creator<MusicReverbOption>() {
            @Override
            public MusicReverbOption createFromParcel(Parcel in) {
                return new MusicReverbOption(in);
            }

            @Override
            public MusicReverbOption[] newArray(int size) {
                return new MusicReverbOption[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(value);
        }
    }
}
