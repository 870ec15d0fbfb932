/*
 * Runs the auto-scroll loop for a handle drag on SnippetSeekBar. Each message moves the dragged
 * edge of the selected snippet to the value under the finger, clamps and reports it, scrolls when
 * the finger sits in an outer quarter of the view, redraws and posts the next message. The loop
 * runs from startTicking until stopTicking removes message 68 or no snippet is selected. It reads
 * and writes the seek bar's package-private fields directly.
 */
package com.dalmeren.func.subview.framewall;

import android.os.Handler;
import android.os.Message;

class SeekTickHandler extends Handler {
    final SnippetSeekBar seekBar;
    SeekTickHandler(SnippetSeekBar seekBar) {
        this.seekBar = seekBar;
    }
    @Override
    public void handleMessage(Message msg) {
        // Drops any queued duplicate so only one tick is pending.
        seekBar.handler.removeMessages(68);
        if (seekBar.selected == null) return;
        float delta = 0;
        // Speed grows with the distance past the quarter line, plus a base of 5 px: e.g. width
        // 400, touchX 20 gives (20 - 100) * 100 / 400 - 5 = -25 px per tick. The startX test needs
        // the finger to have moved over 2 px toward that edge.
        if (seekBar.touchX < seekBar.getWidth() / 4) {
            if (seekBar.touchX < seekBar.startX - 2) {
                delta = seekBar.touchX - seekBar.getWidth() / 4;
                delta = delta * 100 / seekBar.getWidth() - 5;
            }
        } else if (seekBar.touchX > seekBar.getWidth() * 3 / 4) {
            if (seekBar.touchX > seekBar.startX + 2) {
                delta = seekBar.touchX - seekBar.getWidth() * 3 / 4;
                delta = delta * 100 / seekBar.getWidth() + 5;
            }
        }
        if (seekBar.dragMode == 1) {
            seekBar.selected.start = seekBar.toValue(seekBar.touchX + seekBar.scrollOffset);
            if (seekBar.needleChecker != null) {
                seekBar.needleChecker.clampToNeighbors(seekBar.selected);
            }
            seekBar.selected.clampStart();
            if (seekBar.slideListener != null) {
                seekBar.slideListener.onDragValue(seekBar.dragMode, seekBar.selected.start);
            }
        }
        else if (seekBar.dragMode == 2) {
            seekBar.selected.end = seekBar.toValue(seekBar.touchX + seekBar.scrollOffset);
            if (seekBar.needleChecker != null) {
                seekBar.needleChecker.clampToNeighbors(seekBar.selected);
            }
            seekBar.selected.clampEnd(seekBar.maxValue);
            if (seekBar.slideListener != null) {
                seekBar.slideListener.onDragValue(seekBar.dragMode, seekBar.selected.end);
            }
        }
        seekBar.applyScroll(delta);
        seekBar.invalidate();
        // Reposts with no delay, so ticks run back to back until removed.
        seekBar.handler.sendEmptyMessage(68);
    }
}
