/*
 * Receives combine events for the preview activity. Progress and errors are logged, and an error
 * also dismisses loading. Finishing logs the elapsed time with the audio file's base name, then
 * dismisses loading and passes videoPath to notifyVideoCompleted.
 */
package com.dalmeren.func;

import android.util.Log;

import app.util.FileUtils2;

import com.dalmeren.anime.combine.CombineListener;

/**
 * The activity's combineStartTime field holds the combine start time, so onFinish can log the
 * elapsed milliseconds.
 */
class CombineCallback implements CombineListener {

    final TextAnimePreviewActivity activity;

    CombineCallback(TextAnimePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int i) {
        Log.e("jsmith", new StringBuilder()
                .append("错误：").append(i).toString());
        activity.dismissLoading();
    }

    @Override
    public void onFinish() {
        Log.e("jsmith", new StringBuilder().append("耗时：").append((System.currentTimeMillis() - activity.combineStartTime)).append(" ")
                .append(FileUtils2.getFileNameWithoutExtension(activity.audioPath)).toString());
        // The view work runs on the UI thread, whichever thread reports completion.
        activity.runOnUiThread(() -> {
            activity.dismissLoading();
            activity.notifyVideoCompleted(activity.videoPath);
        });
    }

    @Override
    public void onProgress(float progress) {
        Log.e("jsmith", new StringBuilder().append("进度：").append(progress).toString());
    }

    @Override
    public void onStart() {
        activity.combineStartTime = System.currentTimeMillis();
    }
}
