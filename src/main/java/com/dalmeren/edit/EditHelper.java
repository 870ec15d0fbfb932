package com.dalmeren.edit;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import com.dalmeren.anime.combine.CombineListener;
import com.dalmeren.edit.entity.Subtitle;
import com.dalmeren.edit.entity.SubtitleLine;

import java.util.ArrayList;
import java.util.List;

import app.media.combine.AnimeUtils;

/**
 * Video edit helpers over ffmpeg: runs command chains with weighted progress and reads audio
 * lengths.
 */
public class EditHelper {
    /**
     * Set by init and shared by every instance.
     */
    private static Context context;
    private static String rootDir;

    private String videoPath;
    private String backgroundImagePath;
    private String backgroundVideoPath;
    private int width;
    private int height;
    private int videoTop;
    private int videoHeight;
    private float volume;
    private float durationS;

    /**
     * A story video: the video scaled to width x videoHeight at videoTop on a width x height
     * canvas filled by the background image or looped video (black without one), its sound at
     * volume; durationS is its length.
     */
    public EditHelper(String videoPath, String backgroundImagePath, String backgroundVideoPath, int width,
                      int height, int videoTop, int videoHeight, float volume, float durationS) {
        this.videoPath = videoPath;
        this.backgroundImagePath = backgroundImagePath;
        this.backgroundVideoPath = backgroundVideoPath;
        this.width = width;
        this.height = height;
        this.videoTop = videoTop;
        this.videoHeight = videoHeight;
        this.volume = volume;
        this.durationS = durationS;
    }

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
        // ffmpeg's error code reaches the callback only inside the failure message.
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
            // A path that cannot be opened throws here and, like a missing or non-numeric
            // duration, gives 0.
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is a millisecond string: "3500" gives 3.5 s.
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

    /**
     * Composes the story video with ffmpeg: background, framed video, then the subtitles, title
     * and description lines drawn over it.
     */
    public void createVideo(Context ctx, Subtitle subtitle, List<SubtitleLine> titleLines,
                            List<SubtitleLine> descLines, String outputPath, VideoEditCallback callback) {
        List<String> cmd = new ArrayList<>();
        cmd.add("-i");
        cmd.add(videoPath);
        // A background video wins over an image, and an image over plain black; every branch makes
        // the background input 1, which the filter reads as [1:v].
        if (backgroundVideoPath != null) {
            // -stream_loop -1 repeats the background video without end, and -loop 1 repeats the
            // still image; shortest=1 in the overlay ends the output with the main video.
            addAll(cmd, "-stream_loop", "-1", "-i", backgroundVideoPath);
        } else if (backgroundImagePath != null) {
            addAll(cmd, "-loop", "1", "-i", backgroundImagePath);
        } else {
            addAll(cmd, "-f", "lavfi", "-i", "color=c=black:s=" + width + "x" + height);
        }
        // The background is scaled until it covers the canvas, then cropped to it. A 1920x1080
        // background on a 1080x1920 canvas becomes 3413x1920, then its centre 1080x1920. The video
        // is stretched to width x videoHeight without keeping its aspect ratio.
        StringBuilder filter = new StringBuilder("[1:v]scale=").append(width).append(':').append(height)
                .append(":force_original_aspect_ratio=increase,crop=").append(width).append(':').append(height)
                .append(",setsar=1[bg];[0:v]scale=").append(width).append(':').append(videoHeight)
                .append(",setsar=1[fg];[bg][fg]overlay=0:").append(videoTop).append(":shortest=1");
        String subtitleText = subtitle == null ? "" : subtitle.getFfmpegCmd();
        // An empty subtitle adds nothing, so no stray comma enters the chain.
        if (!subtitleText.isEmpty()) {
            filter.append(',').append(subtitleText);
        }
        // Title and description lines follow the subtitles in the chain, so they are drawn over
        // them.
        for (List<SubtitleLine> lines : new List[]{titleLines, descLines}) {
            for (SubtitleLine line : lines) {
                filter.append(',').append(line.toDrawText());
            }
        }
        // Labels the chain's output for -map.
        filter.append("[v]");
        // "0:a?" takes the video's sound only if it has one; the "?" keeps ffmpeg from failing on
        // a silent video. yuv420p is the pixel format most players decode.
        addAll(cmd, "-filter_complex", filter.toString(), "-map", "[v]", "-map", "0:a?", "-af", "volume=" + volume,
                "-pix_fmt", "yuv420p", "-y", outputPath);
        // A single command carries the full progress weight.
        executeFFMPEGCmds(ctx, durationS, new String[][]{cmd.toArray(new String[0])}, new Float[]{1.0f}, callback);
    }

    private static void addAll(List<String> list, String... items) {
        for (String item : items) {
            list.add(item);
        }
    }
}
