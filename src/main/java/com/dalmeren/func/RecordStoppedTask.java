package com.dalmeren.func;

class RecordStoppedTask implements Runnable {

    final RecordCallback owner;

    final String text;

    RecordStoppedTask(RecordCallback owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    /**
     * text is the recorded file path from FileListener.onSuccess. The duration is copied from the
     * activity's audioDuration.
     */
    @Override
    public void run() {
        owner.activity.recordText.setText("点击录音");
        owner.activity.audioPath = text;
        owner.activity.recordedDuration = owner.activity.audioDuration;
        owner.activity.chronometer.stopTimer();
        owner.activity.setRecordingUi(false);
    }
}
