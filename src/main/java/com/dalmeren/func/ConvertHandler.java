/*
 * Applies conversion status messages to ConvertActivity on the handler's thread: 1001 marks the
 * start of recognition, 1002 ends the screen and 1003 reports an error. Codes other than these
 * three fall through the switch with no effect.
 */
package com.dalmeren.func;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

/**
 * 处理转换消息的Handler
 */
class ConvertHandler extends Handler {
    final ConvertActivity activity;

    ConvertHandler(ConvertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1001:
                // startTime records when this message is handled, not when it was sent.
                activity.startTime = System.currentTimeMillis();
                activity.showMessage("语音识别转换中...");

                break;
            case 1002:
                // The loading indicator is dismissed before finishing, so it is not left attached
                // to a closing activity.
                activity.dismissLoading();
                activity.finish();
                break;
            case 1003:
                activity.dismissLoading();
                // Message 1003 carries the error text in obj; a null or empty text closes the
                // screen instead.
                String message = (String) msg.obj;
                if (!TextUtils.isEmpty(message)) {
                    activity.showMessageDialog(message);
                } else {
                    activity.finish();
                }
                break;

        }
    }
}
