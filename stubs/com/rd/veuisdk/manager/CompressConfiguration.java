// Stand-in for the video-editing SDK (RD VEUISdk): video-compression options.
package com.rd.veuisdk.manager;

import android.graphics.RectF;
import android.os.Bundle;

public class CompressConfiguration {
    /** The options as set on the builder, by setter name. */
    public final Bundle values;

    private CompressConfiguration(Bundle values) {
        this.values = values;
    }

    public static class Builder {
        private final Bundle b = new Bundle();

        public Builder enableHWCode(boolean v) { b.putBoolean("enableHWCode", v); return this; }
        public Builder setBitRate(double v) { b.putDouble("bitRate", v); return this; }
        public Builder enableWatermark(boolean v) { b.putBoolean("enableWatermark", v); return this; }
        public Builder setWatermarkPosition(RectF v) { b.putParcelable("watermarkPosition", v); return this; }
        public Builder setSavePath(String v) { b.putString("savePath", v); return this; }

        public Builder setVideoSize(int width, int height) {
            b.putInt("videoWidth", width);
            b.putInt("videoHeight", height);
            return this;
        }

        public CompressConfiguration get() {
            return new CompressConfiguration(new Bundle(b));
        }
    }
}
