/*
 * Helpers for the video editor: trimming a clip with ffmpeg, extracting thumbnail frames on a
 * background thread, and grabbing a single frame. The static sizes build the thumbnail strip from
 * the screen width minus 35 dp of padding on each side, split into one frame per editable second.
 * trimVideo builds an ffmpeg command with the start and duration in whole seconds and reports
 * through TrimResponseHandler to a TaskCallback.
 */
package com.dalmeren.func.videoedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import iknow.android.utils.DeviceUtil;
import iknow.android.utils.UnitConverter;
import iknow.android.utils.callback.SingleCallback;
import iknow.android.utils.thread.BackgroundExecutor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import nl.bravobit.ffmpeg.FFmpeg;

import com.dalmeren.func.callback.TaskCallback;

public class VideoEditUtils {

    /**
     * 最长 可编辑的最大的时间（秒)
     */
    public static int maxSegmentSeconds = 10;

    /**
     * Computed once when the class loads; changing maxSegmentSeconds later leaves this at 10000.
     */
    public static long maxDurationMs = maxSegmentSeconds * 1000L;

    private static final int deviceWidth = DeviceUtil.getDeviceWidth();
    public static final int paddingPx = UnitConverter.dpToPx(35);
    public static final int frameAreaWidth = deviceWidth - paddingPx * 2;
    /**
     * Example: on a 1080 px screen where 35 dp is 105 px, the area is 870 px and each frame is 87
     * px wide.
     */
    static final int frameWidth = frameAreaWidth / maxSegmentSeconds;
    static final int frameHeight = UnitConverter.dpToPx(50);

    /**
     * 抠取视频
     */
    public static void trimVideo(Context context, String inputPath, String targetDir, long startMs, long endMs,
                                 TaskCallback callback) {
        // The name carries a timestamp to the second, so two trims in the same second into one
        // directory share a name, and -y overwrites the first.
        String outputFileNamePrefix = "trimmedVideo";
        String dateStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        String videoExtension = ".mp4";
        String outputFileName = outputFileNamePrefix
                + "_"
                + dateStamp
                + videoExtension;
        String outputPath = targetDir + "/" + outputFileName;
        // Command for trimming video
        String start = formatTime(startMs / 1000);
        // Both values are cut to whole seconds: 1500 to 4700 ms gives start "00:00:01" and
        // duration "00:00:03".
        String duration = formatTime((endMs - startMs) / 1000);
        ArrayList<String> command = new ArrayList<>();
        command.add("-i");
        command.add(inputPath);

        command.add("-ss");
        command.add("" + start);
        command.add("-t");
        command.add("" + duration);
        // Audio is copied unchanged while video is re-encoded with libx264 at the fastest preset.
        command.add("-acodec");
        command.add("copy");
        command.add("-vcodec");
        command.add("libx264");
        command.add("-preset");
        command.add("ultrafast");

        command.add("-y");
        command.add(outputPath);
        String[] cmd = new String[command.size()];
        command.toArray(cmd);
        TrimResponseHandler handler = new TrimResponseHandler(callback, outputPath);
        try {
            FFmpeg ffmpeg = FFmpeg.getInstance(context);
            // Runs asynchronously; exceptions thrown when starting the command are reported to the
            // handler as a failure.
            ffmpeg.execute(cmd, handler);
        } catch (Exception e) {
            e.printStackTrace();
            // A start failure goes through the same handler, so the callback sees onCancel;
            // String.valueOf turns a null message into "null".
            handler.onFailure(String.valueOf(e.getMessage()));
            handler.onFinish();
        }
    }

    public static void extractFrames(String path, int countFrame, long startMs, long endMs,
                                     SingleCallback<Bitmap, Integer> callback) {
        // The FrameExtractTask constructor takes endMs before startMs, which is the reverse of
        // this method's order.
        BackgroundExecutor.Task task = new FrameExtractTask("", 0L, "", path, endMs,
                startMs, countFrame, callback);
        BackgroundExecutor.execute(task);
    }

    private static String formatTime(long seconds) {
        // Zero or negative seconds give "00:00", a shorter form than the hh:mm:ss returned
        // otherwise.
        if (seconds <= 0) {
            return "00:00";
        }
        int i = (int) seconds;

        int minute = i / 60;
        String time;
        // Under an hour: 125 s gives "00:02:05".
        if (minute < 60) {
            int second = i % 60;
            time = "00:" + padTwoDigits(minute) + ":" + padTwoDigits(second);
        } else {
            int hour = minute / 60;
            // Hours above 99 are capped at "99:59:59"; otherwise 3725 s gives hour 1, minute 2,
            // second 5, so "01:02:05".
            if (hour > 99)
                return "99:59:59";
            minute = minute % 60;
            int second = (int) (seconds - hour * 3600 - minute * 60);
            time = padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
        }
        return time;
    }

    private static String padTwoDigits(int num) {
        // Only 0 to 9 get a leading zero; negative numbers and larger numbers print unchanged.
        return (num >= 0 && num < 10) ? "0" + Integer.toString(num) : "" + num;
    }

    /**
     * 获取某一帧
     */
    public static Bitmap getVideoFrame(String videoPath) {
        try {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(videoPath);
            // Returns a frame at a time the retriever chooses, or null when setDataSource rejects
            // the path; other exceptions propagate to the caller.
            return mmr.getFrameAtTime();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
