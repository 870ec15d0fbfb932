/*
 * Relays video composition events from VideoEditCallback to StoryVideoActivity's UI thread via
 * runOnUiThread, because each handler touches the loading dialog or other views. Failure closes
 * the dialog, shows an error and deletes the output file. Finish closes the dialog and returns
 * outputPath, and progress updates the dialog, while onStart does nothing.
 */
package com.dalmeren.func;

import com.dalmeren.edit.VideoEditCallback;

import app.util.FileUtils2;

class VideoCreateCallback implements VideoEditCallback {
    final VideoCreateTask createTask;

    VideoCreateCallback(VideoCreateTask createTask) {
        this.createTask = createTask;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFail(String reason) {
        createTask.activity.runOnUiThread(() -> showFailure());
    }

    @Override
    public void onFinish() {
        createTask.activity.runOnUiThread(() -> onCreateFinished());
    }

    @Override
    public void onProgress(final float progress) {
        createTask.activity.runOnUiThread(() -> updateProgress(progress));
    }

    private void showFailure() {
        createTask.activity.loadingDialog.dismiss();
        createTask.activity.showConfirmDialog("合成失败");
        FileUtils2.deleteFile(createTask.activity.outputPath);
    }

    private void onCreateFinished() {
        createTask.activity.loadingDialog.dismiss();
        createTask.activity.finishWithPath(createTask.activity.outputPath);
    }

    private void updateProgress(float percent) {
        // The progress fraction is scaled to a percent and truncated, so 0.427 shows as 42.
        createTask.activity.loadingDialog.setProgress((int) (percent * 100));
    }
}
