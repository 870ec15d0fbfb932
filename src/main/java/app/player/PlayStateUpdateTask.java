/*
 * Updates the player's controls to match one play state: the play button icon and the visibility
 * of the replay view, resume view and control bar. The state is captured when the task is built,
 * so the change reflects that value whenever the task runs.
 */
package app.player;

import android.view.View;

import com.dalmeren.anime.R;
import com.dalmeren.anime.api.AnimePlayer;

public class PlayStateUpdateTask implements Runnable {

    public final AnimePlayer player;
    public final int playState;

    public PlayStateUpdateTask(AnimePlayer player, int playState) {
        this.player = player;
        this.playState = playState;
    }

    @Override
    public void run() {
        // 2001: playing, 2002: paused, 2003: completed
        if (playState == 2001) {
            AnimePlayer.getPlayButton(player).setImageResource(R.drawable.dkplayer_ic_action_pause);
            AnimePlayer.getReplayView(player).setVisibility(View.GONE);
            AnimePlayer.getResumeView(player).setVisibility(View.GONE);
            AnimePlayer.getControlBar(player).setVisibility(View.VISIBLE);
        } else if (playState == 2002) {
            AnimePlayer.getPlayButton(player).setImageResource(R.drawable.dkplayer_ic_action_play_arrow);
            AnimePlayer.getReplayView(player).setVisibility(View.GONE);
            AnimePlayer.getResumeView(player).setVisibility(View.VISIBLE);
            AnimePlayer.getControlBar(player).setVisibility(View.VISIBLE);
        } else if (playState == 2003) {
            // On completion the resume view's visibility is left unchanged, unlike the other two
            // branches.
            AnimePlayer.getPlayButton(player).setImageResource(R.drawable.dkplayer_ic_action_play_arrow);
            AnimePlayer.getReplayView(player).setVisibility(View.VISIBLE);
            // Any state other than these three changes nothing.
            AnimePlayer.getControlBar(player).setVisibility(View.VISIBLE);
        }
    }
}
