/*
 * Receives FFmpeg callbacks for one audio extraction started by the activity and logs each stage.
 * On failure it sets a flag, closes the loading dialog and shows an error prompt. On finish, if no
 * failure was flagged, it hands the output path to the activity, closes loading and runs the
 * optional completion.
 */
package com.dalmeren.func;

import java.io.File;

import app.util.Logger;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

class AudioExtractHandler extends ExecuteBinaryResponseHandler {
    final VideoSubtitlesActivity activity;
    final String audioPath;
    final Runnable completion;
    /**
     * Only onFailure sets this and only onFinish reads it; the activity creates a new handler for
     * each extraction, so it starts false every run.
     */
    private boolean failed;

    AudioExtractHandler(VideoSubtitlesActivity activity, String audioPath, Runnable completion) {
        this.activity = activity;
        this.audioPath = audioPath;
        this.completion = completion;
    }

    @Override
    public void onSuccess(String s) {
        // Logs the output file's size in bytes; File.length returns 0 when the file does not
        // exist.
        Logger.logInfo("devlog", "从视频中提取音频==onSuccess destAudioPath=" + new File(audioPath).length());
    }

    @Override
    public void onProgress(String s) {
        Logger.logInfo("devlog", "从视频中提取音频==onProgress " + s);
    }

    @Override
    public void onFailure(String s) {
        Logger.logErrorTagged("devlog", "从视频中提取音频==onFailure");
        failed = true;
        activity.dismissLoading();
        activity.showMessage("音频提取失败，请重试");
    }

    @Override
    public void onStart() {
        Logger.logInfo("devlog", "从视频中提取音频==onStart");
    }

    /**
     * Runs after failure as well; audioPath is set and the completion runs only when extraction
     * did not fail.
     */
    @Override
    public void onFinish() {
        Logger.logInfo("devlog", "从视频中提取音频==onFinish");
        if (failed) {
            return;
        }
        activity.audioPath = audioPath;
        activity.dismissLoading();
        if (completion != null) {
            completion.run();
        }
    }
}
