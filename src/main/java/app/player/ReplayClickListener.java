/*
 * Calls the player's replay method on every click of the attached view, whatever the current play
 * state.
 */
package app.player;

import android.view.View;

import com.dalmeren.anime.api.AnimePlayer;

/**
 * Video player replay button listener
 */

public class ReplayClickListener implements View.OnClickListener {

    public final AnimePlayer player;

    public ReplayClickListener(AnimePlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        player.replay();
    }
}
