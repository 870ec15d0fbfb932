/*
 * Passes player info events on to the view's info listener when one is set, and always returns
 * true so each event counts as handled.
 */
package com.dalmeren.func.subview;

import android.media.MediaPlayer;

class InfoListener implements MediaPlayer.OnInfoListener {

    final ZVideoView videoView;

    InfoListener(ZVideoView view) {
        super();
        this.videoView = view;
    }

    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra) {
        if(this.videoView.infoListener != null) {
            this.videoView.infoListener.onInfo(player, what, extra);
        }
        return true;
    }
}
