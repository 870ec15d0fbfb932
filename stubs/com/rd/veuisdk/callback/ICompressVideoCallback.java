// Stand-in for the video-editing SDK (RD VEUISdk): progress of a video compression.
package com.rd.veuisdk.callback;

public interface ICompressVideoCallback {
    void onCompressStart();

    void onCompressComplete(String inputPath);

    void onCompressError(String error);

    void onProgress(int current, int total);
}
