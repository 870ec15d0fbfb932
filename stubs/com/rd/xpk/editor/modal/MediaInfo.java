// Stand-in for the video-editing SDK (RD), its video engine (com.rd.xpk): a media file's video size.
package com.rd.xpk.editor.modal;

public class MediaInfo {
    private int videoWidth;
    private int videoHeight;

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
}
