package com.dalmeren.edit;

/**
 * Progress (0..1) and outcome of an edit job.
 */
public interface VideoEditCallback {
    void onStart();

    void onProgress(float progress);

    void onFinish();

    /**
     * After an ffmpeg error the message reads "ffmpeg failed: " followed by the error code.
     */
    void onFail(String message);
}
