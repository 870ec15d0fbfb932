/*
 * Tracks the FFmpeg subtitle export started by exportVideo. Progress updates the progress dialog
 * and finish closes it. Failure logs the message, closes the dialog, shows an error prompt and
 * deletes the output file.
 */
package com.dalmeren.func;

import com.dalmeren.edit.VideoEditCallback;

import app.util.FileUtils2;
import app.util.Logger;

class ExportCallback implements VideoEditCallback {
    final VideoSubtitlesActivity activity;

    ExportCallback(VideoSubtitlesActivity videoSubtitlesActivity) {
        this.activity = videoSubtitlesActivity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(float progress) {
        // Scales the reported value by 100 and truncates it, e.g. 0.427 becomes 42.
        activity.progressDialog.setProgress((int) (progress * 100));
    }

    @Override
    public void onFinish() {
        activity.progressDialog.dismiss();

    }

    @Override

    public void onFail(String msg) {
        Logger.logErrorTagged("editlog", msg);
        activity.progressDialog.dismiss();
        activity.showMessage("合成视频失败，请重试");
        FileUtils2.deleteFile(activity.outputPath);
    }
}
