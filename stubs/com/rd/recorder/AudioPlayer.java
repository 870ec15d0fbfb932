// Stand-in for the video-editing SDK (RD), its recorder library (com.rd.recorder): plays a time range of an audio
// file, on Android's MediaPlayer, and reports the position within the range.
package com.rd.recorder;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

public class AudioPlayer {
    public interface OnPreparedListener {
        void onPrepared(AudioPlayer player);
    }

    public interface onProgressListener {
        void onProgress(int progress);
    }

    private final MediaPlayer player = new MediaPlayer();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private onProgressListener progressListener;
    private int start;
    private int end;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!player.isPlaying()) {
                return;
            }
            if (end > start && player.getCurrentPosition() >= end) {
                player.pause();
                player.seekTo(start);
                return;
            }
            if (progressListener != null) {
                progressListener.onProgress(getCurrentPosition());
            }
            handler.postDelayed(this, 100);
        }
    };

    public AudioPlayer() {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.seekTo(start);
                if (preparedListener != null) {
                    preparedListener.onPrepared(AudioPlayer.this);
                }
            }
        });
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setProgressListener(onProgressListener listener) {
        progressListener = listener;
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    /** The range to play, in milliseconds; end 0 plays to the end. */
    public void setTimeRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
        handler.post(tick);
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        handler.removeCallbacks(tick);
        if (player.isPlaying()) {
            player.stop();
        }
    }

    public void reset() {
        player.reset();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /** The position from the range's start, in milliseconds. */
    public int getCurrentPosition() {
        return Math.max(0, player.getCurrentPosition() - start);
    }
}
