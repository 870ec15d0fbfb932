/*
 * Turns the range chosen in the trimmer view into a cropAudio call; on cancel it releases the view
 * and closes the activity.
 */
package com.dalmeren.func.trim.ui;

import app.util.DateFormatter;

import com.dalmeren.api.AppDirs;
import com.dalmeren.func.callback.ProgressCallback;

class TrimCallback implements ProgressCallback {
  final AudioTrimmerActivity activity;

  TrimCallback(AudioTrimmerActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onProgress(long startMs, long endMs) {
    final String tempPath = AppDirs.getInstance().cachePath("audio_temp.wav");
    // Start and length are cut to whole seconds by integer division: 2500 to 7800 ms gives start 2
    // and length 5.
    final String destAudioPath = DateFormatter.formatNow("yyyyMMddHHmmss") + ".wav";
    // 2.截取音频
    activity.cropAudio(tempPath, startMs / 1000, (endMs - startMs)/ 1000, AppDirs.getInstance()
        .cachePath(destAudioPath));
  }

  @Override
  public void onCancel() {
    activity.trimmerView.release();
    activity.finish();
  }
}
