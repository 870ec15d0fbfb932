package com.dalmeren.func;

import android.os.SystemClock;

class RecordStartedTask implements Runnable {

    final RecordCallback editor;

    RecordStartedTask(RecordCallback editor) {
        this.editor = editor;
    }

    /**
     * Clears the previous audio path and duration, then restarts the chronometer from the current
     * elapsed time.
     */
    @Override
    public void run() {
        editor.activity.recordText.setText("点击停止");
        editor.activity.audioPath = null;
        editor.activity.recordedDuration = 0;
        editor.activity.chronometer.setBase(SystemClock.elapsedRealtime());
        editor.activity.chronometer.startTimer();
    }
}
