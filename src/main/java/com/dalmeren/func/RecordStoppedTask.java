package com.dalmeren.func;

class RecordStoppedTask implements Runnable {

    final RecordCallback owner;

    final String path;

    RecordStoppedTask(RecordCallback owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    /**
     * path is the recorded file path from FileListener.onSuccess. The duration is copied from the
     * activity's audioDuration.
     */
    @Override
    public void run() {
        owner.activity.recordText.setText("点击录音");
        owner.activity.audioPath = path;
        owner.activity.recordedDuration = owner.activity.audioDuration;
        owner.activity.chronometer.stopTimer();
        owner.activity.setRecordingUi(false);
    }
}
