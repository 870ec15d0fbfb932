package app.player;

import android.content.Context;

/**
 * Video player view that notifies its manager when it is prepared and when it reaches play state 5
 */
public class ManagedVideoView extends VideoPlayerManager.BaseVideoView {

    public final VideoPlayerManager manager;
    /**
     * The outer manager is needed because BaseVideoView is an inner class of VideoPlayerManager.
     */
    public ManagedVideoView(VideoPlayerManager parent, Context context) {
        parent.super(context);
        manager = parent;
    }

    @Override
    public synchronized void onPrepared() {
        super.onPrepared();

        // Called after the base prepare handling so the duration and playback state are ready when
        // the manager reads them.
        manager.onPlayerPrepared();
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // When the play state becomes 5, the manager retries playback.
        if (playState == STATE_PLAYBACK_COMPLETED)
            manager.retryPlayback();
    }
}
