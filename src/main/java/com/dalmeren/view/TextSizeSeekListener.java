/*
 * Turns user drags into a text size of progress plus 5, for example 10 to 15. It ignores
 * programmatic changes, so the dialog's buttons apply sizes themselves.
 */
package com.dalmeren.view;

import android.widget.SeekBar;

class TextSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
    final TextEditDialog owner;

    TextSizeSeekListener(TextEditDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            owner.applyTextSize(progress + 5);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
