/*
 * Receives callbacks from an FFmpeg binary run that pulls the audio track out of a video into path
 * for StoryVideoActivity. onFailure records the failure and shows an error dialog, while onStart,
 * onProgress and onSuccess only log. onFinish follows either outcome and, after a success, hands
 * the path to the activity and runs the optional continuation.
 */
package com.dalmeren.func;

import java.io.File;

import app.util.Logger;
import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

class AudioExtractHandler2 extends ExecuteBinaryResponseHandler {
    final StoryVideoActivity activity;
    final String path;
    final Runnable onComplete;
    /**
     * Set by onFailure and read by onFinish, so a failed run never publishes path as the
     * activity's audio.
     */
    private boolean failed;

    AudioExtractHandler2(StoryVideoActivity activity, String path, Runnable onComplete) {
        this.activity = activity;
        this.path = path;
        this.onComplete = onComplete;
    }

    @Override
    public void onFailure(String s) {
        Logger.logErrorTagged("applog", "从视频中提取音频==onFailure");
        failed = true;
        // 提取音频失败，此处只提示
        activity.hideLoading();
        activity.showConfirmDialog("加载失败，请重试");
    }

    @Override
    public void onSuccess(String s) {
        // File.length reports the written size in bytes, or 0 if no file exists at path.
        Logger.logInfo("applog", "从视频中提取音频==onSuccess destAudioPath=" + new File(path).length());
    }

    @Override
    public void onProgress(String s) {
        Logger.logInfo("applog", "从视频中提取音频==onProgress " + s);
    }

    @Override
    public void onStart() {
        Logger.logInfo("applog", "从视频中提取音频==onStart");

    }

    /**
     * onFinish is called after both success and failure; audioPath is set and onComplete runs
     * only when the extraction did not fail.
     */
    @Override
    public void onFinish() {
        Logger.logInfo("applog", "从视频中提取音频==onFinish");
        if (failed) {
            return;
        }
        // audioPath is assigned before onComplete runs, so the continuation can already read it.
        activity.audioPath = path;
        activity.hideLoading();
        if (onComplete != null) {
            onComplete.run();
        }
    }
}
