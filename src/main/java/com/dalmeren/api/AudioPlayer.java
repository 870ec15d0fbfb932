/*
 * Wraps one shared MediaPlayer as a process-wide audio player. playAsync and playAtPosition reset
 * the player, load a file and prepare it in the background. They then hand start-up to
 * StartOnPreparedListener or SeekOnPreparedListener, which read this object's mediaPlayer field.
 * loadDuration instead prepares synchronously just to read a length. release frees the player and
 * drops the singleton, so the next getInstance builds a fresh one.
 */
package com.dalmeren.api;

import android.media.MediaPlayer;

/**
 * 音乐播放器:全局声音播放
 */
public class AudioPlayer {
    private static AudioPlayer instance;
    /**
     * Package-visible so the prepared listeners can start and seek it. release sets it to null,
     * and the play and load methods recreate it on demand.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    private AudioPlayer(){}

	/**
	 * 播放音频
	 */
	public void playAsync(String audioPath){
		if (mediaPlayer==null){
			mediaPlayer = new MediaPlayer();
		}
		try{
			// reset returns the player to idle, so setDataSource is allowed whatever state the
			// player was in.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(audioPath);
			mediaPlayer.prepareAsync();
			mediaPlayer.setOnPreparedListener(new StartOnPreparedListener(this));
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

    public boolean isPlaying(){
        if (mediaPlayer!=null){
        	return mediaPlayer.isPlaying();
        }
        return false;
    }

    /*暂停播放*/
    public void pause() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /*继续播放*/
    public void resume(){
        if (mediaPlayer!=null && !mediaPlayer.isPlaying()){
            try{
                mediaPlayer.start();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /*停止播放,释放资源*/
    public void release() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Clearing instance means the next getInstance returns a new object, while references kept
        // to the old one hold a null player.
        instance = null;
    }

    /*停止播放*/
    public void stop(){
        if (mediaPlayer!=null && mediaPlayer.isPlaying()){
            try{
                mediaPlayer.stop();
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /*注册播放完毕事件监听器*/
    public void setPlayOnCompleteListener(MediaPlayer.OnCompletionListener listener){
        if (mediaPlayer!=null){
            mediaPlayer.setOnCompletionListener(listener);
        }
    }

    public static AudioPlayer getInstance(){
        if (instance==null){
            instance = new AudioPlayer();
        }
        return instance;
    }

    //从指定位置开始播放
    public void playAtPosition(String path,int positionMS){
        if (mediaPlayer==null){
            mediaPlayer = new MediaPlayer();
        }
        try{
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new SeekOnPreparedListener(this,positionMS));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    public int getPosition(){
        // Returns 0 while paused or stopped, not the paused position.
        if (mediaPlayer!=null && mediaPlayer.isPlaying()){
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(int positionMS){
        if (mediaPlayer!=null){
            try{
            	mediaPlayer.seekTo(positionMS);
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
    }

    //加载声音
    public int loadDuration(String audioFile){
        if (mediaPlayer!=null){
            if (mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            // reset keeps the listeners; a prepared listener left by playAsync/playAtPosition
            // would start playback when prepare() below completes.
            mediaPlayer.setOnPreparedListener(null);
        }
        try{
            if (mediaPlayer==null){
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.setDataSource(audioFile);
            mediaPlayer.prepare();
            // The player is left prepared on this file but not started, so a following resume
            // would begin playing it. getDuration gives milliseconds, and the method returns 0
            // when loading fails.
            return mediaPlayer.getDuration();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return 0;
    }
}
