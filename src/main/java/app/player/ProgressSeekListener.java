/*
 * Lets the seek bar scrub playback. Touching the bar pauses the player. Releasing it moves the
 * renderer's start frame and every audio track to the chosen point, then resumes.
 */
package app.player;

import android.widget.SeekBar;

import com.dalmeren.anime.api.AnimePlayer;

public class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final AnimePlayer player;

    public ProgressSeekListener(AnimePlayer player) {
        this.player = player;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        player.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (AnimePlayer.getRenderer(player) != null) {
            VideoRenderer renderer = AnimePlayer.getRenderer(player);
            // map the seek bar percentage to a frame, then seek every track to that frame's time
            renderer.startFrame = (int) (seekBar.getProgress() * 1.0F / 100.0F * renderer.getFrameCount());
            // Frames become milliseconds at 33.333332 ms each, so frame 90 gives (int) 2999.99988
            // = 2999 ms.
            renderer.audioPlayer.seekTo((int) (renderer.startFrame * 33.333332F));
            renderer.musicPlayer.seekTo((int) (renderer.startFrame * 33.333332F));
            // The background video player may be null, so it alone is checked; the audio and music
            // players are used directly.
            MediaPlayerHelper soundPlayer = renderer.bgVideoPlayer;
            if (soundPlayer != null) {
                soundPlayer.seekTo((int) (renderer.startFrame * 33.333332F));
            }
        }
        // Resumes even when there is no renderer, matching the pause done at touch start.
        player.playContinue();

    }
}
