/*
 * Forwards user drags of the background seek bar to the owner's handler as message 1 carrying
 * progress/100f, for example 45 to 0.45f. Any pending message 1 is removed first, so only the last
 * value within 300 ms is delivered. The handler must be set through bind before the user drags.
 */
package com.dalmeren.view;

import android.os.Message;
import android.widget.SeekBar;

class BackgroundSeekListener implements SeekBar.OnSeekBarChangeListener {
    final BackgroundSelectView owner;

    BackgroundSeekListener(BackgroundSelectView view) {
        owner = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            owner.handler.removeMessages(1);
            Message msg = owner.handler.obtainMessage(1, progress / 100f);
            owner.handler.sendMessageDelayed(msg, 300);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
