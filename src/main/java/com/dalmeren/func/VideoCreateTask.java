/*
 * Runnable that asks EditHelper to build the story video from the activity's subtitle, title lines
 * and description lines into outputPath, reporting through a VideoCreateCallback. An exception
 * thrown by createVideo itself is shown on the UI thread just like a reported failure, with the
 * output file deleted.
 */
package com.dalmeren.func;

import com.dalmeren.edit.EditHelper;

import app.util.FileUtils2;

class VideoCreateTask implements Runnable {
    final StoryVideoActivity activity;
    final EditHelper helper;

    VideoCreateTask(StoryVideoActivity activity, EditHelper helper) {
        this.activity = activity;
        this.helper = helper;
    }

    @Override
    public void run() {
        try {
            helper.createVideo(activity, activity.subtitle, activity.getTitleLines(), activity.getDescriptionLines(), activity.outputPath, new VideoCreateCallback(this));
        } catch (Exception e) {
            e.printStackTrace();
            activity.runOnUiThread(() -> showError());
        }
    }

    private void showError() {
        activity.loadingDialog.dismiss();
        activity.showConfirmDialog("合成失败");
        FileUtils2.deleteFile(activity.outputPath);
    }
}
