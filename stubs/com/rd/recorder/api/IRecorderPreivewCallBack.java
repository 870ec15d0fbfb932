// Stand-in for the video-editing SDK (RD), its recorder API (com.rd.recorder.api): camera preview frames.
package com.rd.recorder.api;

public interface IRecorderPreivewCallBack {
    void onPreviewFrame(byte[] data, int width, int height);
}
