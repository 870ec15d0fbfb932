package com.dalmeren.edit;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.dalmeren.anime.combine.CombineListener;

import app.media.combine.AnimeUtils;

/**
 * Video edit helpers over ffmpeg: runs command chains with weighted progress and reads audio
 * lengths.
 */
public class EditHelper {
    private static Context context;
    private static String rootDir;

    public static void init(Context appContext, String workDir) {
        context = appContext;
        rootDir = workDir;
    }

    /**
     * Runs the commands one after another (null entries are skipped); durationS is the length of
     * the result, used to turn ffmpeg's time into progress, and weights split the progress between
     * the commands.
     */
    public static void executeFFMPEGCmds(Context ctx, float durationS, String[][] cmds, Float[] weights,
                                         final VideoEditCallback callback) {
        AnimeUtils.runCombine(ctx, durationS, cmds, weights, new CombineListener() {
            @Override
            public void onProgress(float progress) {
                callback.onProgress(progress);
            }

            @Override
            public void onError(int err) {
                callback.onFail("ffmpeg failed: " + err);
            }

            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }
        });
    }

    public static float getAudioDurationS(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration) / 1000f;
        } catch (RuntimeException e) {
            return 0;
        } finally {
            // release() declares IOException from API 29 on.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
