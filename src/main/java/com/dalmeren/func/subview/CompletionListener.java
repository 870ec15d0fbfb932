/*
 * When playback ends, sets both the current and target state of the video view to 5, hides any
 * attached controller, and forwards the event to the view's own completion listener.
 */
package com.dalmeren.func.subview;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {

    final ZVideoView videoView;

    CompletionListener(ZVideoView view) {
        super();
        this.videoView = view;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        this.videoView.currentState = 5;
        this.videoView.targetState = 5;
        if(this.videoView.mediaController != null) {
            this.videoView.mediaController.hide();
        }

        if(this.videoView.completionListener != null) {
            this.videoView.completionListener.onCompletion(this.videoView.mediaPlayer);
        }

    }
}
