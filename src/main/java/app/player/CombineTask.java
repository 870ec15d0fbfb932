/*
 * Exports an animation scene to a video file as a Runnable, and the anime's background type
 * chooses between two pipelines. For background type 3 it builds a chain of ffmpeg commands that
 * probes the background video for rotation, re-renders it upright if needed, and then copies it or
 * loops and trims it to the requested duration. That chain goes to AnimeUtils.runCombine with an
 * ExportListener. For other types it encodes scene frames through a MediaCodec surface encoder
 * into an MP4 muxer and then runs the combiner's ffmpeg stage. After either branch, including a
 * caught failure, the scene layers and the player are released.
 */
package app.player;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.dalmeren.anime.combine.CombineListener;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

import app.media.combine.AnimeUtils;
import app.media.combine.CombineParams;
import app.media.combine.ExportJob;
import app.media.combine.ExportListener;
import app.media.combine.FrameInfo;
import app.media.combine.MuxerWrapper;
import app.media.combine.VideoCombiner;

import nl.bravobit.ffmpeg.FFmpeg;

/**
 * 动画合成 任务
 */
public class CombineTask implements Runnable {
    /**
     * Supplies the Android context, the anime whose background type picks the pipeline, and the
     * player whose scene is exported and then released.
     */
    public final PlayerContext playerContext;
    public final CombineParams params;
    public final CombineListener listener;

    public CombineTask(PlayerContext playerContext, CombineParams params,
                       CombineListener listener) {
        this.playerContext = playerContext;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        new StringBuilder().append("【combine】").append(new Gson().toJson(params)).toString();
        if (playerContext.anime.getBackgroundType() == 3) {
            // The ExportJob carries the config, context and listener used by the ffmpeg chain, and
            // its temp directory is placed next to the output file.
            ExportJob job = new ExportJob(playerContext.context, playerContext.animePlayer.getScene(), params, listener);
            job.workDir = new File(job.config.outputPath).getParent() + "/temp";
            AnimeUtils.createFile(job.workDir);
            job.editVideoPath = job.workDir + "/edit.mp4";
            CombineParams jobParams = job.config;
            float duration = jobParams.duration;
            String videoPath = jobParams.extraPath;
            // The audio-free copy is made only so it can be probed for rotation, and the later
            // commands read extraPath, not this file.
            String silentPath = job.workDir + "/silent.nut";
            String[] stripAudio = {"-i", videoPath, "-an", "-vcodec", "copy", "-y", silentPath};
            FFmpeg.getInstance(job.context).executeInCurrentThread(null, stripAudio, null).run();
            String[] probe = {"-i", silentPath};
            // Running ffmpeg with only an input prints stream metadata, and each line is scanned
            // for a rotate tag. For example, "rotate : 90" splits on the colon into two parts and
            // yields 90. A line with any other number of parts is skipped, and a later match
            // overwrites an earlier one.
            String[] lines = FFmpeg.getInstance(job.context).executeInCurrentThread(null, probe, null).getOutput().split("\n");
            int rotation = 0;
            for (String line : lines) {
                String trimmed = line.trim();
                if (trimmed.startsWith("rotate")) {
                    String[] parts = trimmed.split(":");
                    if (parts.length == 2) {
                        rotation = Integer.parseInt(parts[1].trim());
                    }
                }
            }
            // Duration, the H.264 flag and the frame size come from a separate probe of the
            // original file.
            FrameInfo info = AnimeUtils.probeMediaInfo(job.context, videoPath);
            float videoDuration = info.duration;
            boolean h264 = info.h264;
            String[] rotateCommand;
            // The rotation step overlays the frames onto a null source of the upright size. For 90
            // or 270 degrees, width and height swap, so a 1920x1080 source becomes a 1080x1920
            // base. The output is x264, so h264 is set, and it is cut to the source duration. This
            // step comes first in the chain because the later commands read its output.
            if (rotation != 0) {
                String extension = videoPath.substring(videoPath.lastIndexOf("."));
                String rotatedPath = job.workDir + "/rotate" + extension;
                String size = info.width + "x" + info.height;
                rotateCommand = new String[]{"-i", videoPath, "-vf",
                        "nullsrc=size=" + (rotation % 180 == 90 ? info.height + "x" + info.width : size) + " [base];"
                                + "[0:v]setpts=PTS-STARTPTS [pts];[base][pts] overlay=0:0", "-vcodec", "libx264", "-acodec",
                        "copy", "-preset", "veryfast", "-t", "" + videoDuration, "-y", rotatedPath};
                videoPath = rotatedPath;
                h264 = true;
            } else {
                // Without a rotation, this null is still placed as the first entry of the command
                // list.
                rotateCommand = null;
            }
            String[][] commands;
            // When the lengths match exactly, the source is rotated if needed and then just copied
            // to the output.
            if (duration == videoDuration) {
                // The copy reads videoPath, which is the rotated file whenever a rotation step
                // runs before it.
                commands = new String[][]{rotateCommand, {"-i", videoPath, "-c", "copy", "-y", job.editVideoPath}};
            } else {
                // Otherwise the source becomes MPEG-TS so copies can be joined with the concat
                // protocol. The h264_mp4toannexb filter converts the stream to the Annex B form
                // that TS needs, and non-H.264 sources are re-encoded with x264 in the same step.
                String tsPath = job.workDir + "/srcts.ts";
                String[] toTs = {"-i", videoPath, "-c", "copy", "-bsf:v", "h264_mp4toannexb", "-f", "mpegts", "-y", tsPath};
                if (!h264) {
                    toTs = new String[]{"-i", videoPath, "-vcodec", "libx264", "-preset", "veryfast", "-acodec", "copy",
                            "-bsf:v", "h264_mp4toannexb", "-f", "mpegts", "-y", tsPath};
                }
                // how often the source has to be repeated to fill the requested duration
                int repeat = (int) Math.ceil(duration / videoDuration);
                // A requested duration of zero or less gives repeat below 1, which leaves no chain
                // and is reported below as error -1. For example, 10 s over a 4 s source gives
                // ceil(2.5) = 3.
                if (repeat < 1) {
                    commands = null;
                } else {
                    String[] concatCommand;
                    if (repeat != 1) {
                        if (repeat > 1) {
                            String combinedPath = job.workDir + "/combine.ts";
                            ArrayList<String> list = new ArrayList<>();
                            list.add("-i");
                            String concat = "concat:";
                            // With 3 repeats the input becomes "concat:P|P|P", where P is the TS
                            // path, and the final trim then reads combine.ts instead.
                            for (int k = 0; k < repeat; k++) {
                                if (k > 0) {
                                    concat = concat + "|";
                                }
                                concat = concat + tsPath;
                            }
                            list.add(concat);
                            list.add("-c");
                            list.add("copy");
                            list.add("-y");
                            list.add(combinedPath);
                            concatCommand = new String[list.size()];
                            list.toArray(concatCommand);
                            tsPath = combinedPath;
                        } else {
                            tsPath = "";
                            concatCommand = null;
                        }
                    } else {
                        concatCommand = null;
                    }
                    // The chain runs in order: rotate, convert to TS, optionally concatenate, then
                    // cut to exactly the requested duration with a stream copy into edit.mp4. When
                    // one copy is long enough, that single TS is simply trimmed.
                    commands = new String[][]{rotateCommand, toTs, concatCommand,
                            {"-i", tsPath, "-t", "" + duration, "-c", "copy", "-y", job.editVideoPath}};
                }
            }
            // With no chain, the temp directory is removed and the listener receives -1.
            if (commands == null) {
                AnimeUtils.deleteRecursively(job.workDir);
                CombineListener jobListener = job.listener;
                if (jobListener != null) {
                    jobListener.onError(-1);
                }
            } else {
                // Every entry, null ones included, gets an equal share of progress, so four
                // entries weigh 0.25 each.
                Float[] weights = new Float[commands.length];
                for (int k = 0; k < commands.length; k++) {
                    weights[k] = 1.0F / commands.length;
                }
                float totalDuration = job.config.duration;
                AnimeUtils.runCombine(job.context, totalDuration, commands, weights, new ExportListener(job));
            }
        } else {
            // 导出视频信息设置
            VideoCombiner combiner = new VideoCombiner(playerContext.context, playerContext.animePlayer.getScene(), params, listener);
            try {
                File file = new File(combiner.params.outputPath);
                // This temp directory sits in the output file's grandparent directory, not its
                // parent as in the ffmpeg branch.
                combiner.tempDir = file.getParentFile().getParent() + "/temp";
                AnimeUtils.createFile(combiner.tempDir);
                AnimeUtils.createFile(combiner.params.outputPath);
                // The encoder is set up for H.264 at 2.5 Mbit/s and 25 fps, with a key frame every
                // second and input from a Surface.
                combiner.muxer = new MediaMuxer(combiner.params.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                combiner.muxerWriter = new MuxerWrapper(combiner.muxer);
                combiner.format = MediaFormat.createVideoFormat("video/avc", combiner.params.width, combiner.params.height);
                combiner.format.setInteger("bitrate", 2500000);
                combiner.format.setInteger("frame-rate", 25);
                combiner.format.setInteger("i-frame-interval", 1);
                combiner.format.setInteger("color-format", MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                // The order is required: MediaCodec's input surface must be created after
                // configure and before start.
                combiner.encoder = MediaCodec.createEncoderByType(combiner.format.getString("mime"));
                combiner.encoder.configure(combiner.format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                combiner.inputSurface = combiner.encoder.createInputSurface();
                combiner.encoder.start();
                combiner.outputBuffers = combiner.encoder.getOutputBuffers();
                if (combiner.listener != null) {
                    combiner.listener.onStart();
                }
                // Frames are encoded until the combiner sets outputEos. Progress is scaled to 0.8,
                // so frame 50 of 100 reports 0.4.
                while (!combiner.outputEos) {
                    combiner.encodeFrame();
                    if (combiner.listener != null) {
                        // Encoding is reported as 80% of the overall progress; the ffmpeg steps of
                        // runFfmpegCombine() cover the rest.
                        combiner.listener.onProgress(combiner.frameIndex * 0.8F / combiner.frameSource.getFrameCount());
                    }
                }
                // The encoding resources are released before the ffmpeg stage starts.
                combiner.release();
                combiner.runFfmpegCombine();
            } catch (Exception e) {
                e.printStackTrace();
                AnimeUtils.deleteRecursively(combiner.tempDir);
                if (combiner.listener != null) {
                    combiner.listener.onError(-2);
                }
            }
        }

        // This runs after either branch, even after a caught failure, and frees the scene layers
        // before the player.
        playerContext.animePlayer.getScene().releaseLayers();
        playerContext.animePlayer.release();
    }
}
