/*
 * When MediaPlayer finishes preparing, notifies the owner's prepared callback and then starts
 * playback on the owner's mediaPlayer.
 */
package app.player;

import android.media.MediaPlayer;

public class PreparedListenerAdapter implements MediaPlayer.OnPreparedListener {
    public final SystemMediaPlayer owner;

    public PreparedListenerAdapter(SystemMediaPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        SystemMediaPlayer.OnPreparedListener callback = SystemMediaPlayer.getPreparedListener(owner);
        callback.onPrepared();

        // start playing
        owner.mediaPlayer.start();
    }
}
