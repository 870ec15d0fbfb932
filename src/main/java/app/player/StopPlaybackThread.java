/*
 * Tears down the renderer's rendering and its audio, music and optional background-video players
 * on a background thread. It then restarts rendering on the same renderer and sets the play state
 * to 2001. Without a renderer it does nothing.
 */
package app.player;

import com.dalmeren.anime.api.AnimePlayer;

public class StopPlaybackThread extends Thread {

    public final AnimePlayer player;

    public StopPlaybackThread(AnimePlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (AnimePlayer.getRenderer(player) != null) {
            VideoRenderer renderer = AnimePlayer.getRenderer(player);
            renderer.stopRendering();
            renderer.audioPlayer.release();
            renderer.musicPlayer.releasePlayer();
            // Only the background video player is null-checked; the audio and music players are
            // assumed present.
            MediaPlayerHelper soundPlayer = renderer.bgVideoPlayer;
            if (soundPlayer != null) {
                soundPlayer.release();
            }
            // The frame holder is reattached before startRendering() because rendering restarts on
            // the same renderer.
            AnimePlayer.getRenderer(player).frameHolder = AnimePlayer.getFrameHolder(player);
            AnimePlayer.getRenderer(player).startRendering();
            AnimePlayer.setPlayState(player, 2001);
        }
    }
}
