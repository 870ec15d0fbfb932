/*
 * Wraps one Android MediaPlayer that plays the local file at path onto a given Surface.
 * startPlayback discards any earlier player and builds a new one from a file descriptor. It then
 * attaches seek, prepared and completion listeners that receive this helper, and prepares
 * synchronously; the prepared listener is given the start position. pause, seekTo and setVolume
 * act on the current player when there is one. seekTo falls back to a fresh startPlayback on the
 * last surface when there is none.
 */
package app.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Surface;

import app.resources.TextConcat;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class MediaPlayerHelper {

    /**
     * Null until startPlayback creates a player, and null again after a release that completes.
     */
    public MediaPlayer player;
    /**
     * When empty, or naming a file that does not exist, startPlayback does nothing.
     */
    public String path;
    /**
     * Kept so that a player created later starts at the last accepted level, on both channels.
     */
    public float volume = 1.0F;
    // offset added to every seek position
    public int seekBase = 0;
    /**
     * The last surface passed to startPlayback, reused when seekTo has to rebuild the player.
     */
    public Surface surface;

    public MediaPlayerHelper(Context context) {

    }

    /**
     * Starts from position 0 on the given surface.
     */
    public void play(Surface s) {
        TextConcat.newBuilder("MediaPlayerHelper.play():").append(path).append(" ").append(s).toString();
        startPlayback(s, 0);
    }

    /**
     * Stops only while playing, then resets and releases. An IllegalStateException is printed and
     * leaves the field non-null.
     */
    public void release() {
        if (player != null) {
            try {
                if (player.isPlaying())
                    player.stop();
                player.reset();
                player.release();
                player = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void startPlayback(Surface s, int startPos) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            // Drops any earlier player, so at most one is held at a time.
            release();
            surface = s;
            player = new MediaPlayer();
            player.setVolume(volume, volume);

            try {
                FileInputStream inputStream = null;
                FileDescriptor descriptor = null;

                // If opening the file fails, the stream is closed, the new player is released
                // and playback does not start.
                try {
                    inputStream = new FileInputStream(new File(path));
                    descriptor = inputStream.getFD();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (inputStream != null)
                        try {
                            inputStream.close();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    release();
                    return;
                }

                player.setDataSource(descriptor);
            } catch (IOException e) {
                e.printStackTrace();
            }

            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setSurface(s);
            player.setLooping(false);
            player.setOnSeekCompleteListener(new SeekCompleteListener(this));
            // The start position goes to the prepared listener because MediaPlayer accepts seekTo
            // only once prepared.
            player.setOnPreparedListener(new PreparedSeekListener(this, startPos));
            player.setOnCompletionListener(new CompletionListener(this));

            try {
                // A failure here is printed and leaves the player unprepared.
                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void pause() {
        if (player != null) {
            try {
                player.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With no player yet, playback starts afresh at position; otherwise the seek target is
     * seekBase plus position, e.g. base 500 and position 2000 seek to 2500 ms.
     */
    public void seekTo(int position) {
        if (player == null) {
            startPlayback(surface, position);
        } else {
            try {
                player.seekTo(seekBase + position);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Values outside 0 to 1 leave both the player and the stored volume unchanged; for example,
     * 1.5 returns at once.
     */
    public void setVolume(float volume) {
        if (volume < .0F || volume > 1F)
            return;
        if (player != null)
            try {
                player.setVolume(volume, volume);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        this.volume = volume;
    }
}
