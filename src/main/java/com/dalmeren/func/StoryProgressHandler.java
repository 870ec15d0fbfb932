/*
 * Receives the volume scale as a message: one with what 2 must carry a Float in obj, which becomes
 * volumeScale, and other messages are ignored. A null obj would fail on unboxing.
 */
package com.dalmeren.func;

import android.os.Handler;
import android.os.Message;

class StoryProgressHandler extends Handler {
    final StoryVideoActivity activity;

    StoryProgressHandler(StoryVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 2) {
            activity.volumeScale = (Float) msg.obj;
        }
    }
}
