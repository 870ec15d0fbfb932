/*
 * Appends one extracted frame bitmap to the activity's snippet container; FrameExtractTask posts
 * one of these to the UI thread per frame.
 */
package com.dalmeren.func;

import android.graphics.Bitmap;

class AddFrameRunnable implements Runnable {
    final Bitmap frame;
    final FrameExtractTask frameTask;

    AddFrameRunnable(FrameExtractTask frameExtractTask, Bitmap frame) {
        this.frameTask = frameExtractTask;
this.frame = frame;
    }

    @Override
    public void run() {
        frameTask.activity.snippetContainer.addBitmap(frame);
    }
}
