/*
 * Handles the reply to one conversion status query for a ConvertTask and decides between finishing
 * and polling again. A network error or a null reply ends the task as failed. A reply whose data
 * is missing or not yet finished calls scheduleRetry(5000), and only finished data is passed on as
 * a successful result.
 */
package com.dalmeren.func;

import com.dalmeren.func.entity.AudioConvertResult;
import com.dalmeren.func.entity.AudioCovnertData;

import app.network.ApiSubscriber;

class AudioConvertSubscriber extends ApiSubscriber<AudioConvertResult> {
    final ConvertActivity.ConvertTask task;

    AudioConvertSubscriber(ConvertActivity.ConvertTask task) {
        this.task = task;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        task.onConvertResult(false, null);
    }

    @Override
    public void onSuccess(AudioConvertResult audioConvertResult) {
        if (audioConvertResult != null) {
            AudioCovnertData data = audioConvertResult.getData();
            // Missing data is treated like an unfinished job, so polling continues instead of
            // failing.
            if (data != null) {
                if (data.isFinished()) {
                    task.onConvertResult(true, data.getResult());
                } else {
                    task.scheduleRetry(5000);
                }
            } else {
                task.scheduleRetry(5000);
            }
        } else {
            task.onConvertResult(false, null);
        }
    }
}
