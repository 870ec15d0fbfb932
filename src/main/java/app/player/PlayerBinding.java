/*
 * Ties an AnimePlayer to the AnimeCallback interface; the class itself defines no callback
 * methods.
 */
package app.player;

import com.dalmeren.anime.api.AnimePlayer;

public class PlayerBinding implements AnimeCallback {

    public final AnimePlayer player;

    public PlayerBinding(AnimePlayer player) {
        this.player = player;
    }
}
