/*
 * Receives recorder events, logs each, and passes the matching view update to runOnUiThread. Start
 * runs RecordStartedTask, success runs RecordStoppedTask with the file path, and an error runs
 * RecordErrorTask.
 */
package com.dalmeren.func;

import app.util.Logger;

import com.dalmeren.func.audio.FileListener;

class RecordCallback implements FileListener {

    final TextAnimeActivity activity;

    RecordCallback(TextAnimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(String filePath) {
        Logger.logErrorTagged("jsmith","录音结束了:" + filePath);
        this.activity.runOnUiThread(new RecordStoppedTask(this, filePath));
    }

    @Override
    public void onError(int i) {
        Logger.logErrorTagged("jsmith","录音出错了，" + i);
        this.activity.runOnUiThread(new RecordErrorTask(this));
    }

    @Override
    public void onStart() {
        Logger.logErrorTagged("jsmith","开始录音了");
        this.activity.runOnUiThread(new RecordStartedTask(this));
    }
}
