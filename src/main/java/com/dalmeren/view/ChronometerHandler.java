/*
 * Drives a repeating tick for the owning Chronometer. Each message passes the current
 * elapsedRealtime to updateText, calls dispatchTick and queues message 2 again after 100 ms. Once
 * owner.running is false, the next message does nothing and the loop ends.
 */
package com.dalmeren.view;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

class ChronometerHandler extends Handler {
    final Chronometer owner;
    ChronometerHandler(Chronometer chronometer) {
        owner = chronometer;
    }

    @Override
    public void handleMessage(Message msg) {
        if (owner.running) {
            owner.updateText(SystemClock.elapsedRealtime());
            owner.dispatchTick();
            sendMessageDelayed(Message.obtain(this, 2), 100);
        }
    }
}
