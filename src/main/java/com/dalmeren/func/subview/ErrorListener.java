/*
 * Handles player errors. It sets the video view's current and target state to -1, hides the
 * controller, and lets the view's own error listener claim the error. If that listener is absent
 * or returns false, a non-cancelable dialog is shown, but only while the view is attached to a
 * window.
 */
package com.dalmeren.func.subview;

import android.app.AlertDialog;
import android.media.MediaPlayer;

import app.util.Logger;

class ErrorListener implements MediaPlayer.OnErrorListener {

    final ZVideoView videoView;

    ErrorListener(ZVideoView view) {
        super();
        this.videoView = view;
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        Logger.logInfo("DuLocalVideoView", "Error: " + what + "," + extra);
        this.videoView.currentState = -1;
        this.videoView.targetState = -1;
        if(this.videoView.mediaController != null) {
            this.videoView.mediaController.hide();
        }

        // Returning true on every path tells MediaPlayer the error was handled, so MediaPlayer
        // does not also call the completion listener.
        if(this.videoView.errorListener != null && this.videoView.errorListener.onError(this.videoView.mediaPlayer, what, extra, "")) {
            return true;
        } else {
            // When the view is not attached to a window, no dialog is built and the error is only
            // logged.
            if(this.videoView.getWindowToken() != null) {
                this.videoView.context.getResources();
                int messageId;
                if(what == 200) {
                    messageId = android.R.string.VideoView_error_text_invalid_progressive_playback;
                } else {
                    messageId = android.R.string.VideoView_error_text_unknown;
                }

                (new AlertDialog.Builder(this.videoView.context)).setMessage(messageId).setPositiveButton(android.R.string.VideoView_error_button, new ErrorDialogListener(this)).setCancelable(false).show();
            }

            return true;
        }
    }
}
