/*
 * Passes MediaPlayer info events, with their what and extra codes, to the owning
 * SystemMediaPlayer's info callback.
 */
package app.player;

import android.media.MediaPlayer;

public class InfoListenerAdapter implements MediaPlayer.OnInfoListener {
    public final SystemMediaPlayer owner;

    public InfoListenerAdapter(SystemMediaPlayer owner) {
        this.owner = owner;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        SystemMediaPlayer.OnInfoListener callback = SystemMediaPlayer.getInfoListener(owner);
        callback.onInfo(what, extra);

        // Returning true tells MediaPlayer that this info event was handled.
        return true;
    }
}
