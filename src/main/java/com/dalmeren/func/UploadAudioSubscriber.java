/*
 * Handles the upload reply of a ConvertTask. A non-empty id in the reply's data is stored as the
 * activity's taskId, and the task then schedules its next step with scheduleRetry(5000). An error,
 * a null reply or an empty id ends the task as failed.
 */
package com.dalmeren.func;

import android.text.TextUtils;

import com.dalmeren.func.entity.StringResult;

import app.network.ApiSubscriber;
import app.util.Logger;

class UploadAudioSubscriber extends ApiSubscriber<StringResult> {
    final ConvertActivity.ConvertTask task;

    UploadAudioSubscriber(ConvertActivity.ConvertTask task) {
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
    public void onSuccess(StringResult stringResult) {
        if (stringResult != null) {
            String taskId = stringResult.getData();
            Logger.logErrorTagged("applog", "1----上传视频结果--->" + taskId);
            if (!TextUtils.isEmpty(taskId)) {
                // taskId is stored before scheduling, so the follow-up step can query with it.
                task.activity.taskId = taskId;
                task.scheduleRetry(5000);
            } else {
                task.onConvertResult(false, null);
            }
        } else {
            task.onConvertResult(false, null);
        }
    }
}
