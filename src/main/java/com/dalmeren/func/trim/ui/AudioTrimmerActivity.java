/*
 * Lets the user cut an audio clip out of a video with two FFmpeg runs. initViews loads the video
 * into the trimmer view and at once extracts its sound track into the cache file audio_temp.wav.
 * When the user confirms a range, TrimCallback calls cropAudio, which copies that range from the
 * same cache file into a timestamped wav. The handlers report back through dismissLoading and
 * showErrorDialog, and a successful crop ends the activity with the output path as its result.
 */
package com.dalmeren.func.trim.ui;

import app.util.Logger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalmeren.api.AppDirs;
import com.dalmeren.func.BaseActivity;
import com.dalmeren.func.R;
import com.dalmeren.func.statusbar.PromptDialog;
import com.dalmeren.func.trim.widget.VideoTrimmerView;

import nl.bravobit.ffmpeg.FFmpeg;

/**
 * Description： 从视频中提取音频
 */
public class AudioTrimmerActivity extends BaseActivity {
  VideoTrimmerView trimmerView;

  /**
   * Does nothing for a null or empty path; otherwise the caller gets the result back under request
   * code 1.
   */
  public static void start(Activity activity, String videopath) {
    if (!TextUtils.isEmpty(videopath)) {
      Intent in = new Intent(activity, AudioTrimmerActivity.class);
      in.putExtra("path", videopath);
      activity.startActivityForResult(in, 1);
    }
  }

  private void initViews() {
    showTitle("截取音频", true);
    String videopath = getIntent().getStringExtra("path");
    trimmerView = (VideoTrimmerView) findViewById(R.id.trimmerView);
    trimmerView.setOnTrimVideoListener2(new TrimCallback(this));
    trimmerView.loadVideo(videopath);
    extractAudio(videopath);
  }

  /**
   * 1.从视频中提取音频
   */
  private void extractAudio(String videoPath) {
    showMessage("视频加载中...");
    Logger.logErrorTagged("devlog", "1.从视频中提取音频=======" + videoPath);
    // TrimCallback builds this same cache path as the crop source, so the crop reads whatever this
    // extraction wrote.
    final String tempPath = AppDirs.getInstance().cachePath("audio_temp.wav");
    // Decodes the input to 16-bit little-endian PCM at 16000 Hz in one channel, drops video with
    // -vn and overwrites any earlier temp file with -y.
    String[] cmd = new String[]{
        "-i",
        videoPath,
        "-acodec",
        "pcm_s16le",
        "-ar",
        "16000",
        "-ac",
        "1",
        "-vn",
        "-y",
        tempPath,
    };
    try {
      FFmpeg ffmpeg = FFmpeg.getInstance(this);
      ffmpeg.execute(cmd, new ExtractAudioHandler(this, tempPath));
    } catch (Exception e) {
      // The catch clears loading and shows the error dialog itself, the same steps
      // ExtractAudioHandler takes in onFailure.
      e.printStackTrace();
      dismissLoading();
      showErrorDialog("视频加载失败，请重试");
    }
  }

  /**
   * 2.截取音频
   */
  final void cropAudio(String srcpath, long startsec, long length, String destpath) {
    showMessage("音频处理中...");
    Logger.logErrorTagged("devlog", "2.截取音频=======" + startsec + " " + length);
    try {
      // -ss and -t take whole seconds here, and -acodec copy copies the samples of that range
      // without re-encoding them.
      String[] cmd = new String[]{
          "-i",
          srcpath,
          "-ss",
          String.valueOf(startsec),
          "-t",
          String.valueOf(length),
          "-acodec",
          "copy",
          "-y",
          destpath
      };
      FFmpeg ffmpeg = FFmpeg.getInstance(activity);
      ffmpeg.execute(cmd, new CropAudioHandler(this, destpath, srcpath));
    } catch (Exception e) {
      e.printStackTrace();
      dismissLoading();
      showErrorDialog("音频处理失败，请重试");
    }
  }

  final void showErrorDialog(String message) {
    new PromptDialog(activity, message, new ConfirmDialogCallback(this))
        .setSingleText("确定")
        .setTitleText("提示")
        .show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_video_trimmer);
    initViews();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    trimmerView.release();
  }

  @Override
  public void onPause() {
    super.onPause();
    trimmerView.onVideoPause();
    //resume
    trimmerView.setRestoreState(true);
  }
}
