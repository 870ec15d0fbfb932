// Stand-in for the video-editing SDK (RD VEUISdk): export options.
package com.rd.veuisdk.manager;

import android.graphics.RectF;
import android.os.Bundle;

public class ExportConfiguration {
    /** The options as set on the builder, by setter name. */
    public final Bundle values;

    private ExportConfiguration(Bundle values) {
        this.values = values;
    }

    public static class Builder {
        private final Bundle b = new Bundle();

        public Builder useExportVideoSizeDialog(boolean v) { b.putBoolean("exportVideoSizeDialog", v); return this; }
        public Builder setSavePath(String v) { b.putString("savePath", v); return this; }
        public Builder setVideoMaxWH(int v) { b.putInt("videoMaxWH", v); return this; }
        public Builder setVideoBitRate(double v) { b.putDouble("videoBitRate", v); return this; }
        public Builder setVideoFrameRate(int v) { b.putInt("videoFrameRate", v); return this; }
        public Builder setTrailerPath(String v) { b.putString("trailerPath", v); return this; }
        public Builder setTrailerDuration(float v) { b.putFloat("trailerDuration", v); return this; }
        public Builder setVideoDuration(float v) { b.putFloat("videoDuration", v); return this; }
        public Builder setImportVideoDuration(float v) { b.putFloat("importVideoDuration", v); return this; }
        public Builder setWatermarkPath(String v) { b.putString("watermarkPath", v); return this; }
        public Builder enableTextWatermark(boolean v) { b.putBoolean("enableTextWatermark", v); return this; }
        public Builder setTextWatermarkContent(String v) { b.putString("textWatermarkContent", v); return this; }
        public Builder setTextWatermarkSize(int v) { b.putInt("textWatermarkSize", v); return this; }
        public Builder setTextWatermarkColor(int v) { b.putInt("textWatermarkColor", v); return this; }
        public Builder setTextWatermarkShadowColor(int v) { b.putInt("textWatermarkShadowColor", v); return this; }
        public Builder setWatermarkPosition(RectF v) { b.putParcelable("watermarkPosition", v); return this; }

        public ExportConfiguration get() {
            return new ExportConfiguration(new Bundle(b));
        }
    }
}
