/*
 * Handles the FFmpeg extraction run. Apart from logging, only two callbacks act: onFailure clears
 * loading and shows the load-error dialog, and onFinish clears loading.
 */
package com.dalmeren.func.trim.ui;

import app.util.Logger;

import java.io.File;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;

/**
 *  Description：从视频中分离音频
 */
class ExtractAudioHandler extends ExecuteBinaryResponseHandler {
  final AudioTrimmerActivity activity;
  final String outputPath;

  ExtractAudioHandler(AudioTrimmerActivity activity, String outputPath) {
    this.activity = activity;
    this.outputPath = outputPath;
  }

  /**
   * Success only logs the size of the written wav in bytes; clearing loading is left to onFinish.
   */
  @Override
  public void onSuccess(String message) {
    Logger.logInfo("devlog", "从视频中提取音频==onSuccess " + "destAudioPath=" + new File(outputPath).length());
  }

  @Override
  public void onFailure(String message) {
    Logger.logErrorTagged("devlog", "从视频中提取音频==onFailure");
    // Loading is dismissed here and then again in onFinish.
    activity.dismissLoading();
    activity.showErrorDialog("视频加载失败，请重试");
  }

  @Override
  public void onProgress(String message) {
    Logger.logInfo("devlog", "从视频中提取音频==onProgress " + message);
  }

  @Override
  public void onStart() {
    Logger.logInfo("devlog", "从视频中提取音频==onStart");
  }

  @Override
  public void onFinish() {
    Logger.logInfo("devlog", "从视频中提取音频==onFinish");
    activity.dismissLoading();
  }
}
