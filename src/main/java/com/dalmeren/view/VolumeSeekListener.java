package com.dalmeren.view;

import android.widget.SeekBar;

/**
 * Debounces user drags: each change removes any pending message 2 and posts a new one after 300 ms
 * carrying progress/100f, so 45 becomes 0.45f and only the last value is delivered.
 */
class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final VolumePickerDialog owner;

    VolumeSeekListener(VolumePickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            owner.handler.removeMessages(2);
            owner.handler.sendMessageDelayed(owner.handler.obtainMessage(2,
                    progress / 100f), 300);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
