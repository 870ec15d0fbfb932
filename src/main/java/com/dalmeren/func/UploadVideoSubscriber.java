package com.dalmeren.func;

import android.text.TextUtils;

import com.dalmeren.func.entity.StringResult;

import app.network.ApiSubscriber;
import app.util.Logger;

/**
 * Handles the upload result; a non-empty URL starts status polling, anything else ends the
 * conversion as failed.
 */
class UploadVideoSubscriber extends ApiSubscriber<StringResult> {
    final ConvertActivity.ConvertTask uploadCallback;

    UploadVideoSubscriber(ConvertActivity.ConvertTask uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        uploadCallback.onConvertResult(false, null);
    }

    @Override
    public void onSuccess(StringResult stringResult) {
        if (stringResult != null) {
            String url = stringResult.getData();
            Logger.logErrorTagged("applog", "1----上传视频结果--->" + url);
            if (!TextUtils.isEmpty(url)) {
                uploadCallback.activity.taskId = url;
                // The first status check happens after 5000 ms, giving the server time to start
                // work on the upload.
                uploadCallback.scheduleRetry(5000);
            } else {
                uploadCallback.onConvertResult(false, null);
            }
        } else {
            uploadCallback.onConvertResult(false, null);
        }
    }
}
