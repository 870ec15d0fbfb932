/*
 * Rebuilds the player's view tree and renderer from the given settings, then starts rendering. The
 * container is emptied and, depending on the background type, either the surface view is hidden
 * and a new full-size overlay view is added, or the surface view is shown. Any previous renderer
 * is destroyed. A fresh VideoRenderer is then wired to the player's frame holder and given a music
 * track configured from the settings. Everything goes through AnimePlayer's static accessors, so
 * the task changes state the player holds.
 */
package app.player;

import android.view.View;
import android.widget.RelativeLayout;

import com.dalmeren.anime.api.AnimePlayer;

import app.anime.model.AnimeSettings;

public class InitViewTask implements Runnable {

    public final AnimePlayer player;
    public final AnimeSettings settings;

    public InitViewTask(AnimePlayer player, AnimeSettings settings) {
        this.player = player;
        this.settings = settings;
    }

    @Override
    public void run() {
        // Removes views added earlier, including an overlay from a previous run, before one may be
        // added again.
        AnimePlayer.getContainer(player).removeAllViews();
        int bgType = settings.anime.getBackgroundType();
        // background type 3 renders into an overlay view instead of the default view
        if (bgType == 3) {
            AnimePlayer.getSurfaceView(player).setVisibility(View.GONE);
            AnimePlayer.setOverlayView(player, new OverlayGLView(AnimePlayer.getPlayerContext(player)));
            AnimePlayer.getOverlayView(player).setOnClickListener(AnimePlayer.getClickListener(player));
            AnimePlayer.getContainer(player).addView(AnimePlayer.getOverlayView(player), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        } else {
            AnimePlayer.getSurfaceView(player).setVisibility(View.VISIBLE);
        }

        if (AnimePlayer.getRenderer(player) != null)
            AnimePlayer.getRenderer(player).destroy();
        // In the non-overlay branch no overlay is created, so this passes whatever overlay view
        // the player already holds.
        AnimePlayer.setRenderer(player, new VideoRenderer(AnimePlayer.getPlayerContext(player), settings, AnimePlayer.getSurfaceView(player), AnimePlayer.getOverlayView(player)));
        AnimePlayer.getRenderer(player).frameHolder = AnimePlayer.getFrameHolder(player);
        // The music source must be set before startRendering() so playback uses the new path and
        // offset.
        AnimePlayer.getRenderer(player).musicPlayer.setSource(settings.anime.getMusicPath(), settings.anime.getMusicOffset());
        // Only a volume of exactly 0 mutes the renderer; any other value leaves it unmuted.
        AnimePlayer.getRenderer(player).setMuted(settings.anime.getMusicVolume() == 0);
        VideoPlayerManager musicPlayer = AnimePlayer.getRenderer(player).musicPlayer;
        if (musicPlayer != null)
            musicPlayer.setVolume(settings.anime.getMusicVolume());
        AnimePlayer.getRenderer(player).startRendering();
    }
}
