/*
 * On each chronometer tick, stores the elapsed time on TextAnimeActivity and drives the arc
 * progress. While the record page is shown, it also stops the recorder once the chosen maximum
 * length is reached.
 */
package com.dalmeren.func;

import com.dalmeren.view.Chronometer;

import app.util.Logger;

class ChronometerProgressListener implements Chronometer.OnChronometerTickListener {
    final TextAnimeActivity activity;

    ChronometerProgressListener(TextAnimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTick(Chronometer chronometer) {
        activity.audioDuration = chronometer.getTimeElapsed();
        // Elapsed milliseconds as a percent of the limit: 5000 ms with a 10 s limit gives 5000 /
        // 10 / 10 = 50. maxRecordSeconds must be nonzero for this long division.
        int progress = (int) (activity.audioDuration / activity.maxRecordSeconds / 10L);
        Logger.logErrorTagged("applog", "progress---->" + progress);
        activity.arcProgress.setProgress(progress);
        if (activity.recordPageShown) {
            // The comparison is on whole seconds, so 10999 ms with a 10 s limit already matches.
            if ((int) (activity.audioDuration / 1000L) == activity.maxRecordSeconds) {
                //如果已经录制到规定时间,则自动停止录音
                if (activity.recorder != null) {
                    activity.recorder.stop();
                }
            }
        }
    }
}
