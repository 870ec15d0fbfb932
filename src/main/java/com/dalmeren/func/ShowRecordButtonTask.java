/*
 * Runnable that calls the activity's resetRecording(true); unlike RecordErrorTask, it leaves the
 * chronometer alone.
 */
package com.dalmeren.func;

class ShowRecordButtonTask implements Runnable {

    final TextAnimeActivity activity;

    ShowRecordButtonTask(TextAnimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.resetRecording(true);
    }
}
