// Stand-in for DKVideoPlayer 2.x's AbstractPlayer (com.dueeeke.dkplayer, JitPack; not served): the player engine
// a video view drives; the project's SystemMediaPlayer implements it over android.media.MediaPlayer.
package com.dueeeke.videoplayer.player;

import android.content.res.AssetFileDescriptor;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.dueeeke.videoplayer.listener.PlayerEventListener;

import java.util.Map;

/**
 * Declares the engine steps a player subclass implements; setPlayerEventListener only stores the
 * listener in mPlayerEventListener, which a subclass calls to report back.
 */
public abstract class AbstractPlayer {
    protected PlayerEventListener mPlayerEventListener;

    public abstract void initPlayer();

    public abstract void setDataSource(String path, Map<String, String> headers);

    public abstract void setDataSource(AssetFileDescriptor fd);

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void prepareAsync();

    public abstract void reset();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract int getBufferedPercentage();

    public abstract void setSurface(Surface surface);

    public abstract void setDisplay(SurfaceHolder holder);

    public abstract void setVolume(float v1, float v2);

    public abstract void setLooping(boolean isLooping);

    public abstract void setEnableMediaCodec(boolean isEnable);

    public abstract void setOptions();

    public abstract void setSpeed(float speed);

    public abstract long getTcpSpeed();

    public void setPlayerEventListener(PlayerEventListener playerEventListener) {
        mPlayerEventListener = playerEventListener;
    }
}
