/*
 * Notified when a video trim starts, when it succeeds with its output path, or when it is
 * cancelled.
 */
package com.dalmeren.func.callback;

public interface TaskCallback {
    void onTrimStart();

    void onSuccess(String outputPath);

    void onCancel();
}
