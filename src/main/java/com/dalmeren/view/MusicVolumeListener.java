/*
 * Mirrors the volume seek bar into the percent label and into music's volume as a fraction, for
 * example 65 to "65%" and 0.65f. It reacts to programmatic changes as well as drags.
 */
package com.dalmeren.view;

import android.widget.SeekBar;

class MusicVolumeListener implements SeekBar.OnSeekBarChangeListener {
    final MusicView owner;

    MusicVolumeListener(MusicView view) {
        owner = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        owner.percentText.setText(String.format("%d%%", progress));
        if (owner.music != null) {
            owner.music.setMusicVolume(progress / 100f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
