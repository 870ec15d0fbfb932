/*
 * While the video plays, message 1 reads the playback position, moves the seek bar and the snippet
 * strip's center to it, and sends itself again after 100 ms. The activity's updatePlayState ends
 * this loop by removing all messages.
 */
package com.dalmeren.func;

import android.os.Handler;
import android.os.Message;

class PlaybackHandler extends Handler {
    final VideoSubtitlesActivity activity;


    PlaybackHandler(VideoSubtitlesActivity videoSubtitlesActivity) {
        this.activity = videoSubtitlesActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
            int currentPosition = activity.videoView.getCurrentPosition();
            activity.seekBar.setProgress(currentPosition);
            activity.snippetContainer.setSnippetSeekBarCenterValue(currentPosition);
            activity.mHandler.sendEmptyMessageDelayed(1, 100);
        }
    }
}
