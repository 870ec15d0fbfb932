package app.player;

import android.media.MediaPlayer;

public class PreparedSeekListener implements MediaPlayer.OnPreparedListener {

    public final int startPosition;
    public final MediaPlayerHelper helper;

    public PreparedSeekListener(MediaPlayerHelper helper, int startPosition) {
        this.startPosition = startPosition;
        this.helper = helper;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as preparation finishes, then seeks to startPosition.
        mp.start();
        helper.seekTo(startPosition);
    }
}
