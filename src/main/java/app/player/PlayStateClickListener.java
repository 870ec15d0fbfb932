/*
 * Toggles playback on click based on the player's current state: it replays after completion,
 * resumes when paused and pauses while playing. Any other state is ignored.
 */
package app.player;

import android.view.View;

import com.dalmeren.anime.api.AnimePlayer;

public class PlayStateClickListener implements View.OnClickListener {

    public final AnimePlayer player;

    public PlayStateClickListener(AnimePlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        // 2003: completed, 2002: paused, 2001: playing
        if (AnimePlayer.getPlayState(player) == 2003) {
            player.replay();
        } else if (AnimePlayer.getPlayState(player) == 2002) {
            player.playContinue();
        } else if (AnimePlayer.getPlayState(player) == 2001) {
            player.pause();
        }
    }
}
