// Stand-in for the video-editing SDK (RD), its video engine (com.rd.vecore): the size and encoding of a video.
package com.rd.vecore.models;

public class VideoConfig {
    private int videoWidth;
    private int videoHeight;
    private int videoFrameRate = 30;
    private int videoEncodingBitRate;
    private int keyFrameTime;
    private float aspectRatio;
    private boolean optimizeForNet;
    private boolean hwEncoder = true;
    private boolean hwDecoder = true;

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoFrameRate(int frameRate) {
        videoFrameRate = frameRate;
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public void setVideoEncodingBitRate(int bitRate) {
        videoEncodingBitRate = bitRate;
    }

    public void setKeyFrameTime(int seconds) {
        keyFrameTime = seconds;
    }

    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
    }

    public void setOptimizeForNet(boolean optimize) {
        optimizeForNet = optimize;
    }

    public void enableHWEncoder(boolean enable) {
        hwEncoder = enable;
    }

    public void enableHWDecoder(boolean enable) {
        hwDecoder = enable;
    }
}
