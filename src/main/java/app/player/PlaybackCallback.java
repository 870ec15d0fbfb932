/*
 * Reacts to the frame progress, start and completion of a VideoRenderer session. It fades the
 * music near the end, forwards progress and state codes to the bound AnimePlayer, and pauses the
 * audio, music and background players on completion. session.state is shared: at 4,
 * onPlaybackPosition sets it to 3 and returns false, and onPlaybackStarted does nothing.
 */
package app.player;

import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dalmeren.anime.api.AnimePlayer;

public class PlaybackCallback implements VideoRenderer.RenderListener{
    public final VideoRenderer session;

    public PlaybackCallback(VideoRenderer session) {
        this.session = session;
    }

    public boolean onPlaybackPosition(int pos) {
        // Stored first, so that startFrame below reads the new value.
        session.startFrame = pos;
        VideoPlayerManager musicPlayer = session.musicPlayer;
        int startFrame = session.startFrame;
        int fadeStart = session.project.getTotalFrames();
        IjkVideoView videoView = musicPlayer.playerView;
        // fade the music out over the last 120 frames
        if (videoView != null && !musicPlayer.muted) {
            // With 300 total frames, the fade begins after frame 180. At frame 240 with music
            // volume 1.0, the volume becomes 1.0 - 60/120 = 0.5.
            fadeStart -= 120;
            if (startFrame > fadeStart) {
                float fadedVolume = musicPlayer.volume - (startFrame - fadeStart) / 120.0F;
                try {
                    videoView.setVolume(fadedVolume, fadedVolume);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        AnimeCallback callback = session.frameHolder;
        if (callback != null) {
            int totalFrames = session.project.getTotalFrames();
            AnimePlayer.notifyProgress(((PlayerBinding) callback).player, pos, totalFrames);
        }
        if (session.state == 4) {
            session.state = 3;
            return false;
        }
        return true;
    }

    public void onPlaybackStarted() {
        if (session.state == 4) {
            return;
        }
        // The helper audio is played with no surface, and the music restarts.
        session.audioPlayer.play(null);
        session.musicPlayer.restart();
        AnimeCallback callback = session.frameHolder;
        if (callback != null) {
            AnimePlayer.notifyState(((PlayerBinding) callback).player, 2001);
        }
    }

    public void onPlaybackCompleted() {
        session.audioPlayer.pause();
        session.musicPlayer.pause();
        if(session.bgVideoPlayer != null){
            session.bgVideoPlayer.pause();
        }
        session.stopRequested = true;
        if (session.frameHolder != null) {
            AnimePlayer.notifyState(((PlayerBinding) session.frameHolder).player, 2003);
            if (AnimePlayer.getProject(((PlayerBinding) session.frameHolder).player) != null) {
                AnimePlayer player = ((PlayerBinding) session.frameHolder).player;
                // Progress is reset to frame 0 of the project's total.
                AnimePlayer.notifyProgress(player, 0, AnimePlayer.getProject(player).getTotalFrames());
            }
            session.state = 3;
        }
        // Layers are released last, after the players are paused and listeners are notified.
        session.releaseLayers();
    }
}
