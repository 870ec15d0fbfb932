/*
 * Builds a control overlay for an ExoVideoView entirely in code: a top bar with a back icon and a
 * white title, and a centered play/pause icon. Clicking the icon pauses or starts the video
 * depending on isPlaying. The icon does not track playback on its own; ExoVideoView calls
 * updatePlaying after start, pause, stop and completion.
 */
package com.fenmelix.exolibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * {@link ExoVideoView} 的默认控制栏：顶部返回按钮和标题，中间播放/暂停按钮
 */
public class ExoVideoControlsMobile extends FrameLayout {

    private final ImageView backButton;
    private final TextView titleView;
    private final ImageView playPauseButton;

    public ExoVideoControlsMobile(Context context, ExoVideoView videoView) {
        super(context);
        LinearLayout topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        topBar.addView(backButton);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        topBar.addView(titleView);
        addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        playPauseButton = new ImageView(context);
        addView(playPauseButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        playPauseButton.setOnClickListener(v -> {
            // The choice comes from the video's current state, not from the icon on screen.
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        });
        // Starts with the play icon, to match a video that has not started.
        updatePlaying(false);
    }

    void updatePlaying(boolean playing) {
        playPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    public void setOnBackButtonClickListener(View.OnClickListener listener) {
        // Until a listener is set, the back icon does nothing.
        backButton.setOnClickListener(listener);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /** 控制栏自己不处理返回键（没有全屏状态要退出），交给页面 **/
    public boolean onBackPressed() {
        return false;
    }
}
