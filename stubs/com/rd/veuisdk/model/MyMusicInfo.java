// Stand-in for the video-editing SDK (RD VEUISdk): a row of the user's music list.
package com.rd.veuisdk.model;

public class MyMusicInfo {
    private WebMusicInfo mInfo;

    public WebMusicInfo getmInfo() {
        return mInfo;
    }

    public void setmInfo(WebMusicInfo info) {
        mInfo = info;
    }
}
