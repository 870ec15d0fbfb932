/*
 * Runs when the player finishes preparing. It sets state 2, notifies the caller's listener and
 * enables the controller, then applies the seek, speed and volume that were stored while the
 * player was not ready. Playback starts here only if start() was already requested and the surface
 * already matches the video size; otherwise SurfaceListener.surfaceChanged starts it later.
 */
package com.dalmeren.func.subview;

import android.media.MediaPlayer;
import android.os.Build;

class PreparedListener implements MediaPlayer.OnPreparedListener {

    final ZVideoView videoView;

    PreparedListener(ZVideoView view) {
        super();
        this.videoView = view;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        this.videoView.currentState = 2;
        if(this.videoView.preparedListener != null) {
            this.videoView.preparedListener.onPrepared(this.videoView.mediaPlayer);
        }

        if(this.videoView.mediaController != null) {
            this.videoView.mediaController.setEnabled(true);
        }

        this.videoView.videoWidth = player.getVideoWidth();
        this.videoView.videoHeight = player.getVideoHeight();
        int seekPosition = this.videoView.seekWhenPrepared;
        // A seek stored before preparation is replayed here, and it now reaches the player because
        // state 2 counts as a playback state.
        if(seekPosition != 0) {
            this.videoView.seekTo(seekPosition);
        }

        // PlaybackParams needs API 23, so on older devices a stored speed is kept but never
        // applied.
        if(Build.VERSION.SDK_INT >= 23 && this.videoView.playSpeed != -1.0F) {
            this.videoView.setPlaySpeed(this.videoView.playSpeed);
        }

        float leftVolume = this.videoView.leftVolume;
        float rightVolume = this.videoView.rightVolume;
        if(leftVolume != -1.0F && rightVolume != -1.0F) {
            this.videoView.applyVolume(leftVolume, rightVolume);
        }

        // When the player reports no video size, there is no surface size to wait for, so a
        // requested start happens at once.
        if(this.videoView.videoWidth == 0 || this.videoView.videoHeight == 0) {
            if(this.videoView.targetState == 3) {
                this.videoView.start();
            }

        } else {
            this.videoView.getHolder().setFixedSize(this.videoView.videoWidth, this.videoView.videoHeight);
            if(this.videoView.surfaceWidth == this.videoView.videoWidth && this.videoView.surfaceHeight == this.videoView.videoHeight) {
                if(this.videoView.targetState == 3) {
                    this.videoView.start();
                    if(this.videoView.mediaController != null) {
                        this.videoView.mediaController.show();
                    }
                } else if(!this.videoView.isPlaying() && (seekPosition != 0 || this.videoView.getCurrentPosition() > 0) && this.videoView.mediaController != null) {
                    // A paused video that has a seek or some progress shows the controller with
                    // timeout 0, which keeps it on screen until it is hidden.
                    this.videoView.mediaController.show(0);
                }

            }
        }
    }
}
