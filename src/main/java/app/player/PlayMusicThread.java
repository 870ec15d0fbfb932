/*
 * Restarts the player's renderer on a background thread with new music. It releases the renderer
 * and its music player, applies the URL and offset if they are given, reattaches the frame holder
 * and starts rendering again. Without a renderer it does nothing.
 */
package app.player;

import android.text.TextUtils;

import com.dalmeren.anime.api.AnimePlayer;

public class PlayMusicThread extends Thread {

    public final int startPosition;
    public final String url;
    public final AnimePlayer player;

    public PlayMusicThread(AnimePlayer player, String url, int startPosition) {
        this.player = player;
        this.url = url;
        this.startPosition = startPosition;
    }

    @Override
    public void run() {
        if (AnimePlayer.getRenderer(player) == null)
            return;
        AnimePlayer.getRenderer(player).release();
        AnimePlayer.getRenderer(player).musicPlayer.releasePlayer();
        if (!TextUtils.isEmpty(url))
            AnimePlayer.getRenderer(player).musicPlayer.setSource(url);
        // startPosition is in seconds, so 5 becomes 5000 ms. A negative value keeps the offset
        // left by setSource or any earlier setting.
        if (startPosition >= 0)
            AnimePlayer.getRenderer(player).musicPlayer.startPositionMs = startPosition * 1000;
        AnimePlayer.getRenderer(player).frameHolder = AnimePlayer.getFrameHolder(player);
        AnimePlayer.getRenderer(player).startRendering();
    }
}
