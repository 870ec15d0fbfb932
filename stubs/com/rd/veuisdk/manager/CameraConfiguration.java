// Stand-in for the video-editing SDK (RD VEUISdk): camera-screen options.
package com.rd.veuisdk.manager;

import android.os.Bundle;

public class CameraConfiguration {
    /** The options as set on the builder, by setter name. */
    public final Bundle values;
    /** FaceUnity licence data handed to the camera's face effects. */
    public final byte[] pack;

    private CameraConfiguration(Bundle values, byte[] pack) {
        this.values = values;
        this.pack = pack;
    }

    public static class Builder {
        private final Bundle b = new Bundle();
        private byte[] pack;

        public Builder setVideoMinTime(float v) { b.putFloat("videoMinTime", v); return this; }
        public Builder setVideoMaxTime(float v) { b.putFloat("videoMaxTime", v); return this; }
        public Builder useMultiShoot(boolean v) { b.putBoolean("useMultiShoot", v); return this; }
        public Builder setCameraUIType(int v) { b.putInt("cameraUIType", v); return this; }
        public Builder setSingleCameraSaveToAlbum(boolean v) { b.putBoolean("singleCameraSaveToAlbum", v); return this; }
        public Builder setAudioMute(boolean v) { b.putBoolean("audioMute", v); return this; }
        public Builder enableFaceu(boolean v) { b.putBoolean("enableFaceu", v); return this; }
        public Builder setPack(byte[] v) { pack = v; return this; }
        public Builder setDefaultRearCamera(boolean v) { b.putBoolean("defaultRearCamera", v); return this; }
        public Builder enableAlbum(boolean v) { b.putBoolean("enableAlbum", v); return this; }
        public Builder useCustomAlbum(boolean v) { b.putBoolean("useCustomAlbum", v); return this; }
        public Builder hideMV(boolean v) { b.putBoolean("hideMV", v); return this; }
        public Builder hidePhoto(boolean v) { b.putBoolean("hidePhoto", v); return this; }
        public Builder hideRec(boolean v) { b.putBoolean("hideRec", v); return this; }
        public Builder setCameraMVMinTime(int v) { b.putInt("cameraMVMinTime", v); return this; }
        public Builder setCameraMVMaxTime(int v) { b.putInt("cameraMVMaxTime", v); return this; }
        public Builder enableWatermark(boolean v) { b.putBoolean("enableWatermark", v); return this; }
        public Builder setCameraTrailerTime(VEOSDBuilder.OSDState state, float seconds) { b.putFloat("trailer_" + state.name(), seconds); return this; }
        public Builder enableAntiChange(boolean v) { b.putBoolean("enableAntiChange", v); return this; }
        public Builder enableFrontMirror(boolean v) { b.putBoolean("enableFrontMirror", v); return this; }
        public Builder setOrientation(int v) { b.putInt("orientation", v); return this; }
        public Builder enablePlayMusic(boolean v) { b.putBoolean("enablePlayMusic", v); return this; }
        public Builder enableBeauty(boolean v) { b.putBoolean("enableBeauty", v); return this; }

        public CameraConfiguration get() {
            return new CameraConfiguration(new Bundle(b), pack);
        }
    }
}
