/*
 * Background task that pulls frameCount evenly spaced frames between startMs and endMs from a
 * video file. It scales each frame to the thumbnail size set in VideoEditUtils and hands it to the
 * callback along with the spacing in milliseconds. Any failure is passed to the default uncaught
 * exception handler.
 */
package com.dalmeren.func.videoedit;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import iknow.android.utils.callback.SingleCallback;
import iknow.android.utils.thread.BackgroundExecutor;

final class FrameExtractTask extends BackgroundExecutor.Task {
    final String path;
    final long endMs;
    final long startMs;
    final int frameCount;
    final SingleCallback callback;

    FrameExtractTask(String tag, long sequence, String group, String path, long endMs, long startMs,
                     int frameCount, SingleCallback callback) {
        super(tag, sequence, group);
        this.path = path;
        this.endMs = endMs;
        this.startMs = startMs;
        this.frameCount = frameCount;
        this.callback = callback;
    }

    @Override
    public void execute() {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            final long duration = (endMs - startMs);
            // The spacing places frames on both ends of the range: 0 to 10000 ms with 11 frames
            // gives 1000 ms. A frameCount of 1 throws ArithmeticException, which the outer catch
            // reports.
            final long interval = duration / (frameCount - 1);
            for (long i = 0; i < frameCount; i++) {
                long timeStamp = startMs + (i * interval);
                // Times are converted to microseconds for the retriever, and the nearest sync
                // frame is taken.
                Bitmap bitmap = retriever.getFrameAtTime(timeStamp * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                try {
                    // If scaling throws, the unscaled frame is still delivered.
                    bitmap = Bitmap.createScaledBitmap(bitmap, VideoEditUtils.frameWidth, VideoEditUtils.frameHeight, false);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                callback.onSingleCallback(bitmap, (int) interval);
            }
            retriever.release();
        } catch (final Throwable e) {
            // Report failures like an uncaught exception on this thread
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
