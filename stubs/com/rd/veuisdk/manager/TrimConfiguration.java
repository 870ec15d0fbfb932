// Stand-in for the video-editing SDK (RD VEUISdk): trim-screen options.
package com.rd.veuisdk.manager;

import android.os.Bundle;

public class TrimConfiguration {
    /** The options as set on the builder, by setter name. */
    public final Bundle values;

    private TrimConfiguration(Bundle values) {
        this.values = values;
    }

    public static class Builder {
        private final Bundle b = new Bundle();

        public Builder setVideoMaxWH(int v) { b.putInt("videoMaxWH", v); return this; }
        public Builder setVideoBitRate(double v) { b.putDouble("videoBitRate", v); return this; }
        public Builder setDefault1x1CropMode(boolean v) { b.putBoolean("default1x1CropMode", v); return this; }
        public Builder setTrimReturnMode(int v) { b.putInt("trimReturnMode", v); return this; }
        public Builder setTrimType(int v) { b.putInt("trimType", v); return this; }
        public Builder enable1x1(boolean v) { b.putBoolean("enable1x1", v); return this; }
        public Builder setTrimDuration(float v) { b.putFloat("trimDuration", v); return this; }

        public Builder setTrimDuration(float min, float max) {
            b.putFloat("trimDurationMin", min);
            b.putFloat("trimDurationMax", max);
            return this;
        }

        public TrimConfiguration get() {
            return new TrimConfiguration(new Bundle(b));
        }
    }
}
