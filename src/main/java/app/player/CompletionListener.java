/*
 * Stops and releases the MediaPlayer when playback finishes, then clears helper.player so the
 * helper no longer points at the released instance.
 */
package app.player;

import android.media.MediaPlayer;

public class CompletionListener implements MediaPlayer.OnCompletionListener {

    public final MediaPlayerHelper helper;

    public CompletionListener(MediaPlayerHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.stop();
        mp.release();
        helper.player = null;
    }
}
