/*
 * Forwards each MediaPlayer buffering update to the owning SystemMediaPlayer by passing the
 * reported percentage to its static setBufferedPercentage method.
 */
package app.player;

import android.media.MediaPlayer;

public class BufferingListenerAdapter implements MediaPlayer.OnBufferingUpdateListener {
    public final SystemMediaPlayer owner;

    public BufferingListenerAdapter(SystemMediaPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        SystemMediaPlayer.setBufferedPercentage(owner, percent);
    }
}
