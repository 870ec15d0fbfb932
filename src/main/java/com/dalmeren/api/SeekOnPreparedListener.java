/*
 * Once an AudioPlayer's media finishes preparing, starts playback from a stored millisecond
 * offset, seeking before start so the sound begins at that point.
 */
package com.dalmeren.api;

import android.media.MediaPlayer;

/**
 * 播放音频并定位
 */
class SeekOnPreparedListener implements MediaPlayer.OnPreparedListener{
    final AudioPlayer player;
    final int seekPosition;
    SeekOnPreparedListener(AudioPlayer player,int position){
        this.player = player;
        this.seekPosition = position;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        player.mediaPlayer.seekTo(seekPosition);
        player.mediaPlayer.start();
    }

}    //class end
