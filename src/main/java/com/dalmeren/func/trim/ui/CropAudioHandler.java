/*
 * Handles the FFmpeg crop run. On success it deletes the extracted source wav and returns the
 * cropped file to the caller as audio_path with RESULT_OK. On failure it clears loading and shows
 * the error dialog, whose confirm can close the activity.
 */
package com.dalmeren.func.trim.ui;

import app.util.FileUtils2;
import app.util.Logger;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

class CropAudioHandler extends ExecuteBinaryResponseHandler {
  final AudioTrimmerActivity activity;
  final String outputPath;
  /**
   * Holds the crop's source file, which is the extraction output passed in as audioPath.
   */
  final String tempPath;

  CropAudioHandler(AudioTrimmerActivity activity, String outputPath, String audioPath) {
    this.activity = activity;
    this.outputPath = outputPath;
    this.tempPath = audioPath;
  }

  @Override
  public void onSuccess(String message) {
    Logger.logInfo("devlog", "截取音频==onSuccess " + "destAudioPath=" + new File(outputPath).length());
    // The source is deleted only on success, so a failed crop leaves it in place.
    FileUtils2.deleteFile(tempPath);
    Intent data = new Intent();
    data.putExtra("audio_path", outputPath);
    activity.setResult(Activity.RESULT_OK, data);
    activity.finish();
  }

  @Override
  public void onFailure(String message) {
    Logger.logErrorTagged("devlog", "截取音频==onFailure");
    activity.dismissLoading();
    activity.showErrorDialog("音频处理失败，请重试");
  }

  @Override
  public void onProgress(String message) {
    Logger.logInfo("devlog", "截取音频==onProgress " + message);
  }

  @Override
  public void onStart() {
    Logger.logInfo("devlog", "截取音频==onStart");
  }

  @Override
  public void onFinish() {
    Logger.logErrorTagged("devlog", "截取音频==onFinish");
  }
}
