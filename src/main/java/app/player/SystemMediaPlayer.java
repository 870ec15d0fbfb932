/*
 * Adapts Android's MediaPlayer to the video library's AbstractPlayer interface. initPlayer must
 * run before any method except release, since it creates the MediaPlayer and attaches the listener
 * fields. Those listeners forward prepare, completion, error, size and selected info events to
 * mPlayerEventListener. Most control methods delegate straight to the MediaPlayer. The buffering
 * percentage and looping flag are also kept here, so they can be reported on demand or reapplied
 * after reset. setOptions, setSpeed and setEnableMediaCodec accept calls but have no effect.
 */
package app.player;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.dueeeke.videoplayer.player.AbstractPlayer;

import java.util.Map;

/**
 * 系统播放器
 */

public class SystemMediaPlayer extends AbstractPlayer {

    /**
     * Stores the application context rather than the caller's, so the player does not hold on to a
     * possibly short-lived context.
     */
    public Context appContext;
    public MediaPlayer mediaPlayer;
    /**
     * Last percentage from the buffering listener; it stays 0 until the first update arrives.
     */
    public int bufferedPercentage;
    /**
     * Kept so reset() can reapply looping, because MediaPlayer.reset() returns the player to its
     * idle state.
     */
    public boolean looping;

    public SystemMediaPlayer(Context context) {
        //noinspection ConstantConditions
        appContext = context.getApplicationContext();
    }

    @Override
    public void initPlayer() {
        mediaPlayer = new MediaPlayer();
        // The stream type must be set before the player is prepared for it to take effect.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // The listener fields are initialized when the object is constructed, so they are already
        // non-null here.
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnInfoListener(infoListener);
        mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
        mediaPlayer.setOnVideoSizeChangedListener(videoSizeChangedListener);
    }

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        try {
            // Any exception, whether from a bad path or a wrong player state, is reported to the
            // event listener instead of propagating.
            mediaPlayer.setDataSource(appContext, Uri.parse(path), headers);
        } catch (Exception e) {
            mPlayerEventListener.onError();
        }
    }

    @Override
    public void setDataSource(AssetFileDescriptor fd) {
        try {
            // Plays only the asset's byte range, from its start offset for its length, within the
            // shared file descriptor.
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        } catch (Exception e) {
            mPlayerEventListener.onError();
        }
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    public void pause() {
        mediaPlayer.pause();
    }

    @Override
    public void stop() {
        mediaPlayer.stop();
    }

    @Override
    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    @Override
    public void reset() {
        // Full volume is set and the remembered looping flag is reapplied around reset, so the
        // player returns to idle with these two settings in place.
        mediaPlayer.setVolume(1, 1);
        mediaPlayer.reset();
        mediaPlayer.setLooping(looping);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    @Override
    public long getTcpSpeed() {
        //android没提供相关api
        return 0;
    }

    @Override
    public void seekTo(long time) {
        // The long position is narrowed to int milliseconds; values above Integer.MAX_VALUE would
        // not survive the cast.
        mediaPlayer.seekTo((int) time);
    }

    @Override
    public void release() {
        // This is the only null-checked call, so it is the one method usable before initPlayer has
        // run.
        if (mediaPlayer != null)
            mediaPlayer.release();
    }

    @Override
    public void setVolume(float v1, float v2) {
        mediaPlayer.setVolume(v1, v2);
    }

    @Override
    public void setLooping(boolean isLooping) {
        this.looping = isLooping;
        mediaPlayer.setLooping(isLooping);
    }

    @Override
    public void setOptions() {

    }

    @Override
    public void setSpeed(float speed) {

    }

    @Override
    public void setEnableMediaCodec(boolean isEnable) {

    }

    public MediaPlayer.OnVideoSizeChangedListener videoSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            mPlayerEventListener.onVideoSizeChanged(width, height);
        }
    };

    public MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mPlayerEventListener.onPrepared();
        }
    };

    public MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            // The value is only stored; no event is forwarded, and getBufferedPercentage reads it
            // on demand.
            bufferedPercentage = percent;
        }
    };

    public MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // Only buffering start, buffering end and rendering start are forwarded; other info
            // codes are dropped, though every code returns true.
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                //开始缓冲
                mPlayerEventListener.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_START, extra);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                //缓冲结束
                mPlayerEventListener.onInfo(MediaPlayer.MEDIA_INFO_BUFFERING_END, extra);
            } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                //开始播放视频
                mPlayerEventListener.onInfo(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, extra);
            }
            return true;
        }
    };

    public MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mPlayerEventListener.onCompletion();
        }
    };

    public MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            mPlayerEventListener.onError();
            return true;
        }
    };
}
