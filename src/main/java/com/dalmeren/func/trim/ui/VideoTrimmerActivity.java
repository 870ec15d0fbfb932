/*
 * Screen that trims a video with the trimmer view and returns the trimmed file. The view,
 * registered as its TaskCallback, drives the flow. onTrimStart shows a progress message. onSuccess
 * clears that message and finishes with RESULT_OK and the file under path. onCancel releases the
 * view and finishes without setting a result.
 */
package com.dalmeren.func.trim.ui;

import android.content.Intent;
import android.os.Bundle;

import com.dalmeren.func.BaseActivity;
import com.dalmeren.func.R;
import com.dalmeren.func.callback.TaskCallback;
import com.dalmeren.func.trim.widget.VideoTrimmerView;

public class VideoTrimmerActivity extends BaseActivity implements TaskCallback {
  VideoTrimmerView trimmerView;

  private void initViews() {
    String videopath = getIntent().getStringExtra("path");
    trimmerView = (VideoTrimmerView) findViewById(R.id.trimmerView);
    trimmerView.setOnTrimVideoListener(this);
    trimmerView.loadVideo(videopath);
  }

  @Override
  public void onSuccess(String outfile) {
    dismissLoading();
    Intent data = new Intent();
    data.putExtra("path", outfile);
    setResult(RESULT_OK, data);
    finish();
  }

  @Override
  public void onTrimStart() {
    showMessage("正在裁剪");
  }

  @Override
  public void onCancel() {
    trimmerView.release();
    finish();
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
    // On pause the video is paused and the view is flagged to restore its state, the same steps as
    // in AudioTrimmerActivity.
    super.onPause();
    trimmerView.onVideoPause();
    //resume
    trimmerView.setRestoreState(true);
  }
}
