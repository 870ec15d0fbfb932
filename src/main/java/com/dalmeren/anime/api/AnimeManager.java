package com.dalmeren.anime.api;

import android.content.Context;

import com.dalmeren.anime.combine.CombineListener;
import com.dalmeren.anime.entity.Anime;

import app.anime.model.AnimeSettings;
import app.media.combine.CombineParams;
import app.player.CombineTask;
import app.player.PlayerContext;

/**
 * Entry point of the text animation engine: init with a context and an AnimePlayer, set an anime,
 * then play it or combine it into the video file at anime.getVideoPath().
 */
public class AnimeManager {
    /**
     * Created lazily by get(); it stays null until then.
     */
    public static AnimeManager manager;
    private PlayerContext player;

    public static synchronized AnimeManager get() {
        if (manager == null) {
            manager = new AnimeManager();
        }
        return manager;
    }

    /**
     * A second init replaces the previous player context.
     */
    public void init(Context context, AnimePlayer animePlayer) throws Exception {
        player = new PlayerContext(context, animePlayer);
    }

    public Context getContext() {
        return player == null ? null : player.context;
    }

    /**
     * Clips are built once, from the frames as they are now; later changes to them need another
     * setAnime.
     */
    public void setAnime(Anime anime) throws Exception {
        checkInit();
        player.anime = anime;
        player.project = new AnimeSettings(anime);
    }

    public void play() throws Exception {
        checkInit();
        // Playing before any setAnime does nothing.
        if (player.project != null) {
            player.animePlayer.play(player.project);
        }
    }

    /**
     * Safe before init: pause and release do nothing then.
     */
    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public void release() {
        if (player != null && player.animePlayer != null) {
            player.animePlayer.release();
        }
    }

    /**
     * Pauses the preview and exports on a worker thread; results go to the listener.
     */
    public void combineVideo(CombineListener listener) throws Exception {
        checkInit();
        Anime anime = player.anime;
        // Error -1 when there is no anime or the player has no scene; no export is started.
        if (anime == null || player.animePlayer.getScene() == null) {
            listener.onError(-1);
            return;
        }
        // The preview is paused before the export starts.
        pause();
        // The output takes the anime's own width and height.
        CombineParams params = new CombineParams(anime.getWidth(), anime.getHeight());
        params.outputPath = anime.getVideoPath();
        params.duration = anime.getDuration();
        params.audioPath = anime.getAudioPath();
        params.audioVolume = anime.getAudioVolume();
        params.musicPath = anime.getMusicPath();
        params.musicVolume = anime.getMusicVolume();
        params.musicStart = anime.getMusicOffset();
        // The video-background export trims each audio input to fadeInTime seconds.
        params.fadeInTime = anime.getDuration();
        params.extraPath = anime.getBackgroundVideoPath();
        // Export runs on a new thread, so this returns before it finishes.
        new Thread(new CombineTask(player, params, listener)).start();
    }

    private void checkInit() throws Exception {
        if (player == null) {
            throw new Exception("AnimeManager is not initialized，Please perform the init method");
        }
    }
}
