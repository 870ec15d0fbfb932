/*
 * After a recording error, stops the activity's chronometer and calls resetRecording(true).
 */
package com.dalmeren.func;

class RecordErrorTask implements Runnable {

    final RecordCallback owner;

    RecordErrorTask(RecordCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.chronometer.stopTimer();
        owner.activity.resetRecording(true);
    }
}
