package app.player;

import android.media.MediaPlayer;

public class PreparedSeekListener implements MediaPlayer.OnPreparedListener {

    public final int startPosition;
    public final MediaPlayerHelper lyrics;

    public PreparedSeekListener(MediaPlayerHelper lyrics, int startPosition) {
        this.startPosition = startPosition;
        this.lyrics = lyrics;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Playback starts as soon as preparation finishes, then seeks to startPosition.
        mp.start();
        lyrics.seekTo(startPosition);
    }
}
