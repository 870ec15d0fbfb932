/*
 * Builds the output in two phases. In the first, encodeFrame is called repeatedly: each call
 * drains ready encoder output into the muxer wrapper, then renders one frame from the
 * VideoRenderer into the encoder's input surface, until every frame has been rendered and end of
 * input is signalled. release stops the muxer and frees the encoder. In the second,
 * runFfmpegCombine copies the encoded file to temp.mp4 in tempDir, then builds up to three FFmpeg
 * commands: trim music, mix audio, and mux the audio with the video back into outputPath. A
 * CombineCommandHandler runs these commands and reports to the listener.
 */
package app.media.combine;

import app.player.VideoRenderer;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.text.TextUtils;
import android.view.Surface;

import com.dalmeren.anime.combine.CombineListener;

import java.nio.ByteBuffer;

import nl.bravobit.ffmpeg.FFmpeg;

public class VideoCombiner {
    public Context context;
    public VideoRenderer frameSource;
    public CombineParams params;
    public MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public MediaCodec encoder;
    public Surface inputSurface;
    public MediaFormat format, outputFormat, audioFormat;
    public ByteBuffer[] outputBuffers;
    public int renderedFrameIndex;
    public MediaMuxer muxer;
    public MuxerWrapper muxerWriter;
    /**
     * Timestamps are generated here rather than taken from the encoder: each written sample lands
     * 1000000 / frameRate µs after the previous one, so at 30 fps the step is 33333 µs and the
     * first sample gets 33333.
     */
    public long lastPtsUs = 0;
    public int frameRate = 30;
    public CombineListener listener;
    public MediaExtractor extractor;
    public boolean inputEos;
    public boolean outputEos;
    /**
     * Starts at -1 so the first increment in encodeFrame renders frame 0.
     */
    public int frameIndex = -1;
    public String tempDir = "";

    public VideoCombiner(Context context, VideoRenderer frameSource, CombineParams params, CombineListener listener) {
        this.context = context;
        this.frameSource = frameSource;
        this.params = params;
        this.listener = listener;
    }

    /**
     * 用 ffmpeg 依次处理音乐、混合音频，再与视频合成到输出文件
     */
    public final void runFfmpegCombine() {
        String musicTempPath = "", audioTempPath = "", temMp4 = "";
        String[] musicCommand = null, audioCommand = null;
        if (!TextUtils.isEmpty(params.musicPath)) {
            // The trimmed music keeps the source file's extension.
            musicTempPath = tempDir + "/av_music" + params.musicPath.substring(params.musicPath.lastIndexOf("."));
            // Cuts the music from musicStart to musicStart + duration and resets its timestamps.
            // It then loops the clip and trims it to duration, so shorter music repeats. With
            // musicStart 5 and duration 20, this gives atrim=5.0:25.0 and then atrim=0:20.0.
            musicCommand = new String[]{"-i", params.musicPath,
                    "-filter_complex", "[0:a] atrim=" + params.musicStart + ":" + (params.musicStart + params.duration) + ",asetpts=PTS-STARTPTS" + ",aloop=-1:size=2e+09" + ",atrim=0:" + params.duration,
                    "-y", musicTempPath};
        }
        // A music volume of zero drops the music step entirely, even when a music path is set.
        if (params.musicVolume == 0) {
            musicTempPath = "";
            musicCommand = null;
        }

        // There are four cases: no audio at all, voice only, music only, or both. Each audio case
        // writes to the same av_audio.m4a.
        if (TextUtils.isEmpty(params.audioPath) && TextUtils.isEmpty(musicTempPath)) {
            // 没有需要处理的音频
        } else if (!TextUtils.isEmpty(params.audioPath) && TextUtils.isEmpty(musicTempPath)) {
            audioTempPath = tempDir + "/av_audio.m4a";
            audioCommand = new String[]{"-i", params.audioPath,
                    "-filter_complex", "[0:a]volume=volume=" + params.audioVolume + "[a1]; [a1]amix=inputs=1:duration=first:dropout_transition=0",
                    "-acodec", "aac", "-y",
                    audioTempPath};
        } else if (TextUtils.isEmpty(params.audioPath) && !TextUtils.isEmpty(musicTempPath)) {
            audioTempPath = tempDir + "/av_audio.m4a";
            audioCommand = new String[]{"-i", musicTempPath,
                    "-filter_complex", "[0:a]volume=volume=" + params.musicVolume + "[a1]; [a1]amix=inputs=1:duration=first:dropout_transition=0",
                    "-acodec", "aac", "-y",
                    audioTempPath};
        } else {
            audioTempPath = tempDir + "/av_audio.m4a";
            // Each input gets its own volume. duration=first makes the mix as long as the voice
            // audio, and the result is then doubled in volume.
            audioCommand = new String[]{"-i", params.audioPath, "-i", musicTempPath,
                    "-filter_complex", "[0:a]volume=volume=" + params.audioVolume + "[a1]; [1:a]volume=volume=" + params.musicVolume + "[a2]; [a1][a2]amix=inputs=2:duration=first:dropout_transition=0,volume=2",
                    "-acodec", "aac", "-y",
                    audioTempPath};
        }
        temMp4 = tempDir + "/temp.mp4";
        // The already encoded video is copied aside so the final command can write the output path
        // again with the audio added.
        AnimeUtils.copyFile(params.outputPath, temMp4);
        // Without audio, only the video stream is copied. With audio, both streams are copied
        // without re-encoding, and -shortest ends the file at the shorter one.
        String[] audioMuxCommand = TextUtils.isEmpty(audioTempPath)
                ? new String[]{"-y", "-i", temMp4, "-vcodec", "copy", params.outputPath}
                : new String[]{"-y", "-i", temMp4, "-i", audioTempPath,
                "-vcodec", "copy", "-acodec", "copy", "-shortest",
                params.outputPath};
        String[][] commands = new String[][]{musicCommand, audioCommand, audioMuxCommand};
        // The weights add up to 1.0. A skipped command's weight is still added to the base, so the
        // progress bar jumps past it.
        Float[] weights = new Float[]{0.3f, 0.3f, 0.4f};

        // audioMuxCommand is never null, so this loop always finds a non-null command at index 0,
        // 1 or 2.
        int start = 0;
        //确定第一条非空命令的位置
        for (int i = 0, iLen = commands.length; i < iLen; i++) {
            if (commands[i] != null) {
                start = i;
                break;
            }
        }
        FFmpeg ffmpeg = FFmpeg.getInstance(context);
        CombineCommandHandler handler = new CombineCommandHandler(this, start, commands, weights, ffmpeg, params.duration);
        // If the first command is null, onSuccess advances the handler to the next non-empty
        // command, instead of running anything at index 0.
        if (commands[0] == null) {
            handler.onSuccess("");
        } else {
            ffmpeg.execute(commands[0], handler);
        }
    }

    /**
     * Stops the muxer and releases encoder resources.
     */
    public final void release() {
        try {
            // Waits 200 ms before stopping the muxer.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (muxer != null) {
            muxer.stop();
        }
        inputSurface.release();
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }

    /**
     * Drains the pending output of the encoder into the muxer, then renders the next frame into
     * the input surface, or signals end of input once every frame has been rendered.
     * Returns true if anything was processed.
     */
    public final boolean encodeFrame() {
        boolean dataAvailable = false;
        if (!outputEos) {
            boolean drained = false;
            // Drains output until the encoder has nothing ready within 10000 µs or end of stream
            // is reached.
            while (drained == false && !outputEos) {
                int result = -1;
                try {
                    result = encoder.dequeueOutputBuffer(bufferInfo, 10000);
                } catch (IllegalStateException e) {
                    // Retries once after 200 ms. If that sleep is interrupted, result stays -1,
                    // which equals INFO_TRY_AGAIN_LATER and so ends the drain.
                    try {
                        Thread.sleep(200);
                        result = encoder.dequeueOutputBuffer(bufferInfo, 10000);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
                switch (result) {
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        drained = true;
                        break;
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        outputBuffers = encoder.getOutputBuffers();
                        dataAvailable = true;
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        // should happen before receiving buffers, and should only happen once
                        if (outputFormat != null) {
                            throw new RuntimeException("Video output format changed twice.");
                        }
                        // The video track is added and the muxer started only here, because the
                        // real output format is known only at this point.
                        outputFormat = encoder.getOutputFormat();
                        dataAvailable = true;
                        muxerWriter.setFormat(MuxerWrapper.TrackType.VIDEO, outputFormat);
                        muxerWriter.startMuxer();
                        break;
                    default:
                        // Got a valid frame.
                        dataAvailable = true;
                        if (outputFormat == null) {
                            throw new RuntimeException("Could not determine actual output format.");
                        }
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            // The encoder is done dumping out frames. Passing the flag up so we can exit the loop.
                            outputEos = true;
                            // The end-of-stream buffer is cleared to size 0 but still passes
                            // through the write path below.
                            bufferInfo.set(0, 0, 0, bufferInfo.flags);
                        }
                        if ((bufferInfo.flags & MediaCodec
                                .BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            // Simply ignore codec config buffers.
                            encoder.releaseOutputBuffer(result, false);
                        } else {
                            // The encoder's own timestamp is replaced with the next step of the
                            // generated clock.
                            bufferInfo.presentationTimeUs = lastPtsUs + (1000000 / frameRate);
                            lastPtsUs = bufferInfo.presentationTimeUs;
                            muxerWriter.writeSample(MuxerWrapper.TrackType.VIDEO, outputBuffers[result], bufferInfo);
                            encoder.releaseOutputBuffer(result, false);
                        }
                        break;
                }
            }
        }

        // Once end of input has been signalled, calls only drain output, and the caller keeps
        // calling until outputEos is set.
        if (inputEos) return dataAvailable;
        frameIndex++;
        int retIndex;
        if (frameIndex >= frameSource.getFrameCount()) {
            retIndex = -1;
        } else {
            // On API 23 only, waits 10 ms before each render.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            frameSource.renderFrame(inputSurface, frameIndex);
            retIndex = frameIndex;
        }
        // Past the last frame, end of input is signalled once; inputEos stops it from being
        // signalled again.
        if (retIndex == -1) {
            inputEos = true;
            encoder.signalEndOfInputStream();
            dataAvailable = true;
        } else {
            renderedFrameIndex = retIndex;
        }
        return dataAvailable;
    }
}
