// Stand-in for the video-editing SDK (RD), its recorder API (com.rd.recorder.api): recording settings.
package com.rd.recorder.api;

/**
 * Only the front and beautify flags are read back here; the video and focus settings are stored
 * unused, whereas the SDK's recorder records with them.
 */
public class RecorderConfig {
    private int videoWidth;
    private int videoHeight;
    private int videoFrameRate;
    private int videoBitrate;
    private int keyFrameTime;
    private boolean enableFront;
    private boolean enableBeautify;
    private boolean enableFrontMirror;
    private boolean enableAutoFocus;
    private boolean enableAutoFocusRecording;

    public RecorderConfig setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        return this;
    }

    public RecorderConfig setVideoFrameRate(int frameRate) {
        videoFrameRate = frameRate;
        return this;
    }

    public RecorderConfig setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
        return this;
    }

    public RecorderConfig setKeyFrameTime(int seconds) {
        keyFrameTime = seconds;
        return this;
    }

    public RecorderConfig setEnableFront(boolean front) {
        enableFront = front;
        return this;
    }

    public boolean isEnableFront() {
        return enableFront;
    }

    public RecorderConfig setEnableBeautify(boolean beautify) {
        enableBeautify = beautify;
        return this;
    }

    public boolean isEnableBeautify() {
        return enableBeautify;
    }

    public RecorderConfig setEnableFrontMirror(boolean mirror) {
        enableFrontMirror = mirror;
        return this;
    }

    public RecorderConfig setEnableAutoFocus(boolean autoFocus) {
        enableAutoFocus = autoFocus;
        return this;
    }

    public RecorderConfig setEnableAutoFocusRecording(boolean autoFocus) {
        enableAutoFocusRecording = autoFocus;
        return this;
    }
}
