/*
 * Ties the player to the surface's lifetime. Creating the surface opens the video, destroying it
 * releases the player, and a size change that matches the video starts any pending playback.
 */
package com.dalmeren.func.subview;

import android.view.SurfaceHolder;

class SurfaceListener implements SurfaceHolder.Callback {

    final ZVideoView videoView;

    SurfaceListener(ZVideoView view) {
        super();
        this.videoView = view;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.videoView.surfaceWidth = width;
        this.videoView.surfaceHeight = height;
        boolean isValidState = this.videoView.targetState == 3;
        boolean hasValidSize = this.videoView.videoWidth == width && this.videoView.videoHeight == height;
        // Playback starts here only when a player exists, start() was requested, and the new
        // surface is exactly the video size; any pending seek is applied first.
        if(this.videoView.mediaPlayer != null && isValidState && hasValidSize) {
            if(this.videoView.seekWhenPrepared != 0) {
                this.videoView.seekTo(this.videoView.seekWhenPrepared);
            }

            this.videoView.start();
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.videoView.surfaceHolder = holder;
        this.videoView.openVideo();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.videoView.surfaceHolder = null;
        if(this.videoView.mediaController != null) {
            this.videoView.mediaController.hide();
        }

        // Passing true also clears the target state, so a later surface does not resume playback
        // on its own.
        this.videoView.releasePlayer(true);
    }
}
