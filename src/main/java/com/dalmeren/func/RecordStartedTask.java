/*
 * When recording starts, switches the button text, clears audioPath and recordedDuration so no
 * earlier recording remains, and restarts the chronometer from the current elapsed time.
 */
package com.dalmeren.func;

import android.os.SystemClock;

class RecordStartedTask implements Runnable {

    final RecordCallback owner;

    RecordStartedTask(RecordCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.recordText.setText("点击停止");
        owner.activity.audioPath = null;
        owner.activity.recordedDuration = 0;
        owner.activity.chronometer.setBase(SystemClock.elapsedRealtime());
        owner.activity.chronometer.startTimer();
    }
}
