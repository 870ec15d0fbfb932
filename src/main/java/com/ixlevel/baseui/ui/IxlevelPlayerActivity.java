/*
 * Full-screen activity that plays one video from the title, video_path and cover_path extras that
 * goPlayVideo puts on its intent. initData passes those extras to playVideo, which loads the
 * optional cover into the player's preview image and sets the path and title. Playback starts from
 * the prepared listener. The isPauseByActivityEvent flag links the lifecycle callbacks: onPause
 * pauses and sets it, onResume resumes only when it is set, and playVideo resets the player first
 * when it is set.
 */
package com.ixlevel.baseui.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixlevel.baseui.R;
import com.ixlevel.baseui.base.BaseActivity;
import com.ixlevel.baseui.base.BasePresenter;
import com.bumptech.glide.Glide;
import com.fenmelix.exolibrary.widget.ExoVideoControlsMobile;
import com.fenmelix.exolibrary.widget.ExoVideoView;

/**
 * <pre>
 *     desc   : 视频播放详情
 * </pre>
 */
public class IxlevelPlayerActivity extends BaseActivity<BasePresenter> {

    private ExoVideoView videoPlayer;
    private ExoVideoControlsMobile videoControlsMobile;

    /**
     * True after onPause has paused the player; cleared by onResume or by the next playVideo call.
     */
    private boolean isPauseByActivityEvent = false;

    public static void goPlayVideo(Context context, String title, String videoPath, String coverPath) {
        Intent intent = new Intent(context, IxlevelPlayerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("cover_path", coverPath);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_ixlevel_player;
    }

    @Override
    protected boolean generateFullScreen() {
        return true;
    }

    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void findViews() {
        videoPlayer = findViewById(R.id.video_view);
        videoControlsMobile = videoPlayer.getVideoControls();
    }

    @Override
    protected void setListener() {
        videoControlsMobile.setOnBackButtonClickListener(v -> onBackPressed());
        // Playback begins only once the player reports it is prepared, not when the path is set.
        videoPlayer.setOnPreparedListener(() -> videoPlayer.start());
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        try {
            playVideo(intent.getStringExtra("title"), intent.getStringExtra("video_path"), intent.getStringExtra("cover_path"));
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "加载视频出错", Toast.LENGTH_SHORT).show();
        }
    }

    public void playVideo(String title, String videoPath, String coverPath) {
        // A player paused by the lifecycle is reset before the new source is set, and clearing the
        // flag keeps onResume from restarting it.
        if (isPauseByActivityEvent) {
            isPauseByActivityEvent = false;
            videoPlayer.reset();
        }
        if (!TextUtils.isEmpty(coverPath)) {
            Glide.with(this).load(Uri.parse(coverPath)).into(videoPlayer.getPreviewImageView());
        }
        videoPlayer.setVideoPath(videoPath);
        videoControlsMobile.setTitle(title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!videoPlayer.isPlaying() && isPauseByActivityEvent) {
            isPauseByActivityEvent = false;
            videoPlayer.start();
        }
    }

    @Override
    protected void onPause() {
        videoPlayer.pause();
        isPauseByActivityEvent = true;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The inherited back handling runs only when the controls return true.
        if (videoControlsMobile.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        videoPlayer.release();
        super.onDestroy();
    }
}
