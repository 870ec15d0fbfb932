package app.player;

import android.content.Context;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;

/**
 * Manage video player, including playback, volume, seek, start offset,
 * auto replay, etc.
 */
public class VideoPlayerManager {
    // video player view
    public BaseVideoView playerView;
    public Context context;

    public String url;
    // start position at the beginning, in milliseconds. This is changed
    // by setSource(url, startPositionSeconds)
    public int startPositionMs = 0;
    // 0 means no duration set.
    public long durationMs = 0;
    public float volume = 1;
    /**
     * -1 means no seek is waiting; any value of 0 or more is applied once the player is prepared.
     */
    public int pendingSeekMs = -1;
    public boolean muted;

    public VideoPlayerManager(Context context) {
        this.context = context;
    }

    public final synchronized void startPlayback() {
        if (playerView != null) {
            // Only one view is kept, so any existing one is released before being replaced.
            releasePlayer();
        }
        playerView = new ManagedVideoView(this, context);
        PlayerConfig config = new PlayerConfig.Builder()
                .build();
        // TextureView rendering is used instead of a SurfaceView.
        config.usingSurfaceView = false;
        config.mAbstractPlayer = new SystemMediaPlayer(context);
        playerView.setPlayerConfig(config);
        playerView.setVolume(volume, volume);
        muted = false;

        String s = url;
        if (url.startsWith("/")) {
            s = "file://" + url;
        }
        playerView.setUrl(s);
        try {
            playerView.start();
        } catch (IllegalStateException e) {
            // start() may throw; wait briefly and try once more.
            try {
                // Waits 200 ms and tries a second time; an exception from the second start()
                // reaches the caller.
                Thread.sleep(200);
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
            playerView.start();
        }
    }

    public final synchronized void retryPlayback() {
        try {
            playerView.retry();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // After a retry, playback resumes at 2000 ms, wrapped by the rules in seekTo.
        seekTo(2000);
    }

    public final synchronized void onPlayerPrepared() {
        durationMs = playerView.getDuration();
        if (pendingSeekMs > -1) {
            seekTo(pendingSeekMs);
            // The pending value is cleared after use so a later prepare does not repeat the seek.
            pendingSeekMs = -1;
        }
    }

    public void setSource(String url) {
        startPositionMs = 0;
        this.url = url;
    }

    public void setSource(String url, int startPositionSeconds) {
        // For example, 12 seconds becomes 12000 ms.
        startPositionMs = startPositionSeconds * 1000;
        this.url = url;
    }

    public synchronized void pause() {
        if (playerView == null) return;
        try {
            if (playerView.isPlaying())
                playerView.pause();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public synchronized void releasePlayer() {
        if (playerView != null) {
            try {
                playerView.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                playerView = null;
            }
        }
    }

    public synchronized void restart() {
        boolean wasMuted = muted;
        startPlayback();
        muted = wasMuted;
        // seekTo(0) lands on startPositionMs because seekTo adds the offset.
        if (startPositionMs > 0)
            seekTo(0);
        if (muted) {
            playerView.setVolume(0, 0);
        } else {
            playerView.setVolume(volume, volume);
        }
    }

    //-------------------------- video seek and volume control ----------------------------------

    public synchronized void seekTo(int newPositionMs) {
        if (playerView == null) {
            return;
        }
        // Seeks made before preparation are stored; only the latest one is kept.
        if (!playerView.isInPlaybackState()) {
            // not prepared? wait!
            pendingSeekMs = newPositionMs;
            return;
        }
        // Without a known duration the seek is dropped. For example, with a duration of 10000 and
        // an offset of 2000, a request of 9000 maps to 9000 % 8000 + 2000 = 3000. If the duration
        // does not exceed the offset, the seek is also dropped.
        if (durationMs != 0 && durationMs > startPositionMs) {
            // wrap the position into the part of the media after the start offset
            playerView.seekTo((newPositionMs % (durationMs - startPositionMs)) + startPositionMs);
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (playerView != null)
            playerView.setVolume(volume, volume);
    }

    public class BaseVideoView extends IjkVideoView {
        public BaseVideoView(Context context) {
            super(context);
        }

        @Override
        public boolean isInPlaybackState() {
            return super.isInPlaybackState();
        }

        @Override
        public boolean checkNetwork() {
            // Returning false means no network check is made before playing.
            return false;
        }
    }
}
