/*
 * Receives seek-complete callbacks and a helper argument but does nothing with either.
 */
package app.player;

import android.media.MediaPlayer;

public class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

    public SeekCompleteListener(MediaPlayerHelper helper) {
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }
}
