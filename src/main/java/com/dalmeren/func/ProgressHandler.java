/*
 * Message 1 updates the edit view and the seek bar from the audio position, then sends itself
 * again 100 ms later, repeating until the message is removed. With position 2500 and duration 10,
 * the fraction is 0.25 and the bar shows 25.
 */
package com.dalmeren.func;

import android.os.Handler;
import android.os.Message;

import com.dalmeren.api.AudioPlayer;

class ProgressHandler extends Handler {


    final TextAnimeEditActivity activity;

    ProgressHandler(TextAnimeEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 1) {
            float temp = ((float) AudioPlayer.getInstance().getPosition()) / (activity.duration * 1000.0F);
            activity.editView.setMusicProgress(temp);
            activity.seekBar.setProgress((int) (100.0F * temp));
            activity.mHandler.sendEmptyMessageDelayed(1, 100);
        }
    }
}
