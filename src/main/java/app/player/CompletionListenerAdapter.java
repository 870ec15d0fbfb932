/*
 * Bridges MediaPlayer playback completion to the owner's completion callback, which is fetched
 * through a static SystemMediaPlayer accessor on every completion event.
 */
package app.player;

import android.media.MediaPlayer;

public class CompletionListenerAdapter implements MediaPlayer.OnCompletionListener {
    public final SystemMediaPlayer owner;

    public CompletionListenerAdapter(SystemMediaPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // notify callback of media completion
        SystemMediaPlayer.OnCompletionListener callback = SystemMediaPlayer.getCompletionListener(owner);
        callback.onCompletion();

    }

}
