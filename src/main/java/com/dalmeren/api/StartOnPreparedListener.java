/*
 * Starts an AudioPlayer's player as soon as its asynchronous preparation completes; playAsync
 * relies on this.
 */
package com.dalmeren.api;

import android.media.MediaPlayer;

/**
 * 播放音频
 */
class StartOnPreparedListener implements MediaPlayer.OnPreparedListener{
    final AudioPlayer player;
    StartOnPreparedListener(AudioPlayer player){
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        player.mediaPlayer.start();
    }

}    //class end
