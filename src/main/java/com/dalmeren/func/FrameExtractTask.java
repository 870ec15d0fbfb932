/*
 * Runs on BackgroundExecutor, opens the video with MediaMetadataRetriever and reads frameCount
 * frames at a fixed step. Each non-null bitmap is posted to the UI thread as an AddFrameRunnable.
 * ApplyWordsRunnable is posted last, and posts from one thread run in order, so words are applied
 * after every frame is added. Any throwable is passed to the default uncaught exception handler.
 */
package com.dalmeren.func;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import iknow.android.utils.thread.BackgroundExecutor;

/**
 * Background task that takes frameCount evenly spaced frames between startMs and endMs.
 */
class FrameExtractTask extends BackgroundExecutor.Task {
    final VideoSubtitlesActivity activity;
    final String videoPath;
    final long startMs;
    final long endMs;
    final int frameCount;

    /**
     * The constructor takes endMs before startMs.
     */
    FrameExtractTask(VideoSubtitlesActivity activity, String id, long delayMillis, String name, String videoPath, long endMs, long startMs, int frameCount) {
        super(id, delayMillis, name);
        this.activity = activity;
        this.videoPath = videoPath;
        this.endMs = endMs;
        this.startMs = startMs;
        this.frameCount = frameCount;
    }

    @Override
    public void execute() {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(videoPath);
            // Integer step, e.g. 0 to 10000 ms with 11 frames gives 1000, so frames fall at 0,
            // 1000, …, 10000 ms; the remainder of an uneven division is dropped, so the last frame
            // can land before endMs.
            long step = (endMs - startMs) / (frameCount - 1);

            for (long i = 0; i < frameCount; i++) {
                // getFrameAtTime takes microseconds; OPTION_CLOSEST_SYNC returns the nearest sync
                // frame rather than the exact time.
                long us = (startMs + step * i) * 1000L;
                Bitmap bitmap = retriever.getFrameAtTime(us, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);

                if (bitmap != null) {
                    activity.runOnUiThread(new AddFrameRunnable(this, bitmap));
                }
            }
            retriever.release();//释放资源

            activity.runOnUiThread(new ApplyWordsRunnable(this));
        } catch (Throwable ex) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), ex);
        }

    }
}
