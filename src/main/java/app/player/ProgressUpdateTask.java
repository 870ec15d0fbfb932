/*
 * Refreshes the duration text, position text and seek bar from a total frame count and the current
 * frame.
 */
package app.player;

import com.dalmeren.anime.api.AnimePlayer;

public class ProgressUpdateTask implements Runnable {

    public final AnimePlayer player;
    public final int unitCount;
    public final int currentUnit;

    public ProgressUpdateTask(AnimePlayer player, int unitCount, int currentUnit) {
        this.player = player;
        this.unitCount = unitCount;
        this.currentUnit = currentUnit;
    }

    @Override
    public void run() {
        // units are converted to milliseconds at 33.333332 ms each
        AnimePlayer.getDurationText(player).setText(AnimePlayer.formatTime(player, Math.round(unitCount * 33.333332F)));
        AnimePlayer.getPositionText(player).setText(AnimePlayer.formatTime(player, Math.round(currentUnit * 33.333332F)));
        // Gives a percentage truncated toward zero. For example, frame 100 of 300 gives 33.33,
        // which becomes 33.
        AnimePlayer.getSeekBar(player).setProgress((int) (currentUnit * 1.0f / unitCount * 100));
    }
}
