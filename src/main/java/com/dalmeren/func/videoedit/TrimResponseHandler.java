package com.dalmeren.func.videoedit;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

import com.dalmeren.func.callback.TaskCallback;

/**
 * Start and success are forwarded, and a failure as onCancel; other ffmpeg events reach the
 * callback through no path in this class.
 */
final class TrimResponseHandler extends ExecuteBinaryResponseHandler {
    final TaskCallback callback;
    final String outputPath;

    TrimResponseHandler(TaskCallback callback, String outputPath) {
        this.callback = callback;
        this.outputPath = outputPath;
    }

    @Override
    public void onStart() {
        callback.onTrimStart();
    }

    @Override
    public void onSuccess(String message) {
        // The ffmpeg output message is dropped; the callback gets the precomputed output file path
        // instead.
        callback.onSuccess(outputPath);
    }

    @Override
    public void onFailure(String message) {
        callback.onCancel();
    }
}
