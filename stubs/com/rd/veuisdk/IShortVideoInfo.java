// Stand-in for the video-editing SDK (RD VEUISdk): a saved editing draft.
package com.rd.veuisdk;

public interface IShortVideoInfo {
    int getId();

    String getCover();

    long getCreateTime();

    long getDuration();
}
