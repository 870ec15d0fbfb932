/*
 * Routes MediaPlayer errors to the owner's error callback, dropping the what and extra codes that
 * the platform reports.
 */
package app.player;

import android.media.MediaPlayer;

public class ErrorListenerAdapter implements MediaPlayer.OnErrorListener {
    public final SystemMediaPlayer owner;

    public ErrorListenerAdapter(SystemMediaPlayer owner) {
        this.owner = owner;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        SystemMediaPlayer.OnErrorListener callback = SystemMediaPlayer.getEventListener(owner);
        callback.onError();

        // Returning true marks the error as handled, so MediaPlayer does not also invoke its
        // completion listener.
        return true;
    }
}
