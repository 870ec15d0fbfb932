/*
 * Sets up and runs the video render stage of an export on the calling thread. It removes any old
 * output, probes the edited video and builds the listener chain VideoExporter, then
 * AudioMixListener, then ScaledProgressListener, before opening the input, extractor and MPEG-4
 * muxer. It then sizes the output and configures a surface-input AVC encoder, whose EGL surface is
 * made current on this thread, plus a decoder that renders into the GlRenderer's input surface;
 * VideoExporter.process then drives the frames. Setup failures before the encoder report -1 to the
 * exporter's listener, which turns them into -5 for the job, while codec and EGL failures throw
 * instead.
 */
package app.media.combine;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import app.media.combine.util.RenderConfig;

import com.dalmeren.anime.combine.CombineListener;
import com.dalmeren.anime.combine.FillModeM;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ExportTask implements Runnable {
    public final ExportJob job;

    public ExportTask(ExportJob job) {
        this.job = job;
    }

    @Override
    public void run() {
        // Any earlier file at outputPath is removed before the muxer creates it again.
        File outputFile = new File(job.config.outputPath);
        if (outputFile.exists()) {
            outputFile.delete();
        }

        // The probed info supplies the duration that is later passed to runCombine and to its -t
        // option.
        FrameInfo info = AnimeUtils.probeMediaInfo(job.context, job.editVideoPath);
        boolean isMixAudio = job.config.audioVolume > 0 || job.config.musicVolume > 0;

        // Chain order: the exporter reports to audioMixListener, which starts the combine step
        // after rendering, and that step reports to progressListener.
        CombineListener progressListener = new ScaledProgressListener(this);
        CombineListener audioMixListener = new AudioMixListener(this, isMixAudio, info, progressListener);
        VideoExporter exporter = new VideoExporter(job.editVideoPath, job.config.outputPath, job.clip, audioMixListener);

        File file = new File(exporter.inputPath);

        try {
            exporter.inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            try {
                if (exporter.inputStream != null) {
                    exporter.inputStream.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            if (exporter.listener != null) {
                exporter.listener.onError(-1);
            }

            return;
        }

        // The descriptor, not the path, is given to MediaExtractor.setDataSource, so the stream
        // stays open until process closes it at the end.
        FileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = exporter.inputStream.getFD();
        } catch (IOException e) {
            e.printStackTrace();

            try {
                if (exporter.inputStream != null) {
                    exporter.inputStream.close();
                }
            } catch (Exception e1) {
                e.printStackTrace();
            }

            if (exporter.listener != null) {
                exporter.listener.onError(-1);
            }

            return;
        }

        MediaFormat format = null;
        MediaFormat resultFormat = null;
        exporter.extractor = new MediaExtractor();

        try {
            exporter.extractor.setDataSource(fileDescriptor);
        } catch (IOException e) {
            e.printStackTrace();

            exporter.extractor.release();
            try {
                exporter.inputStream.close();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            if (exporter.listener != null) {
                exporter.listener.onError(-1);
            }

            return;
        }

        // A muxer creation failure is only logged here; the null check below reports it.
        MediaMuxer muxer = null;
        try {
            muxer = new MediaMuxer(exporter.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
        }
        exporter.muxer = muxer;

        if (exporter.muxer == null) {
            if (exporter.listener != null) {
                exporter.listener.onError(-1);
            }

            return;
        }

        MuxerWrapper wrapper = new MuxerWrapper(exporter.muxer);
        // Only track 0 or 1 is considered. If track 0 is not video, track 1 is taken as the video
        // track without checking its mime type.
        int index = 0;

        if (!exporter.extractor.getTrackFormat(index).getString(MediaFormat.KEY_MIME).startsWith("video/")) {
            index = 1;
        }

        format = exporter.extractor.getTrackFormat(index);
        int sourceWidth = format.getInteger(MediaFormat.KEY_WIDTH);
        int sourceHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
        exporter.width = sourceWidth;
        exporter.height = sourceHeight;

        // The source is fitted inside a 1088x1920 box. A ratio wider than the box's (about 0.567)
        // pins the width; otherwise the height is pinned. A 1920x1080 source (ratio 1.778) gives
        // 1088x612, and a 1080x1920 source (ratio 0.5625) gives 1080x1920.
        float ratio = exporter.width * 1.0f / exporter.height;
        int MAX_WIDTH = 1088;
        int MAX_HEIGHT = 1920;

        if (ratio > MAX_WIDTH * 1.0f / MAX_HEIGHT) {
            exporter.width = MAX_WIDTH;
            exporter.height = (int) (exporter.width / ratio);
        } else {
            exporter.height = MAX_HEIGHT;
            exporter.width = (int) (exporter.height * ratio);
        }

        exporter.durationUs = format.getLong(MediaFormat.KEY_DURATION);

        // With the default bitrateScale of 2, this is 1088 * 1920 * 2 = 4,177,920 bits per second.
        int outBitRate = (int) (1088 * 1920 * exporter.bitrateScale);

        // The encoder always produces 1088x1920 at 30 fps with a key frame every second; the
        // fitted width and height reach only the renderer, as outputSize.
        resultFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1088, 1920);
        resultFormat.setInteger(MediaFormat.KEY_BIT_RATE, outBitRate);
        resultFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        resultFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        // The surface color format is required for createInputSurface, because frames arrive
        // through EGL rather than through byte buffers.
        resultFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        exporter.targetSize = new Size(1088, 1920);
        exporter.scaleMode = ScaleType.PRESERVE_ASPECT_FIT;
        Size sourceSize = new Size(sourceWidth, sourceHeight);
        Size outputSize = new Size(exporter.width, exporter.height);
        exporter.fillMode = null;
        exporter.mirrorX = false;
        exporter.mirrorY = false;
        exporter.extractor.selectTrack(index);
        // TrackSession gets the selected track, the encoder's target format, the muxer wrapper and
        // the frame effect taken from the renderer.
        exporter.pipeline = new TrackSession(exporter.extractor, index, resultFormat, wrapper, exporter.clip);

        TrackSession session = exporter.pipeline;
        Rotation rotation = Rotation.NORMAL;
        Size targetSize = exporter.targetSize;
        ScaleType scaleMode = exporter.scaleMode;
        FillModeM fillMode = exporter.fillMode;
        boolean mirrorY = exporter.mirrorY;
        boolean mirrorX = exporter.mirrorX;

        session.extractor.selectTrack(session.trackIndex);
        try {
            session.encoder = MediaCodec.createEncoderByType(session.format.getString(MediaFormat.KEY_MIME));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // MediaCodec requires this order: configure, then createInputSurface, then start. The
        // input surface can only be created between configure and start.
        session.encoder.configure(session.format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        session.surface = session.encoder.createInputSurface();
        session.encoderEgl = new EglSurface(session.surface);

        EglSurface encoderEgl = session.encoderEgl;
        EGLDisplay display = encoderEgl.display;
        EGLSurface surface = encoderEgl.surface;
        // The encoder's EGL context must be current on this thread, because process draws and
        // swaps buffers here.
        if (!EGL14.eglMakeCurrent(display, surface, surface, encoderEgl.context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
        session.encoder.start();
        session.encoderStarted = true;

        // process refreshes this array whenever the encoder reports INFO_OUTPUT_BUFFERS_CHANGED.
        session.outputBuffers = session.encoder.getOutputBuffers();
        MediaFormat inputFormat = session.extractor.getTrackFormat(session.trackIndex);
        // A missing rotation key is filled with 0, so the format handed to the decoder always
        // carries one.
        if (!inputFormat.containsKey(MediaFormat.KEY_ROTATION)) {
            inputFormat.setInteger(MediaFormat.KEY_ROTATION, 0);
        }

        // The renderer stores the fit mode, sizes and mirror flags that process reads on every
        // frame to build its MVP matrix; rotation is fixed at NORMAL here.
        RenderConfig renderConfig = new SessionHolder(session);
        renderConfig.outputSize = outputSize;
        session.renderer = new GlRenderer(renderConfig);
        GlRenderer renderer = session.renderer;
        renderer.rotation = rotation;
        renderer.targetSize = targetSize;
        renderer.sourceSize = sourceSize;
        renderer.scaleType = scaleMode;
        renderer.fillMode = fillMode;
        renderer.mirrorX = mirrorX;
        renderer.mirrorY = mirrorY;
        try {
            session.decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Passing the renderer's input surface makes the decoder output frames onto that surface
        // instead of into byte buffers, so releaseOutputBuffer with render true feeds the GL
        // drawing in process.
        session.decoder.configure(inputFormat, session.renderer.inputSurface, null, 0);
        session.decoder.start();
        session.decoderStarted = true;
        session.inputBuffers = session.decoder.getInputBuffers();

        // AudioMixListener.onStart does nothing; process then blocks this thread until the encoder
        // reaches end of stream.
        if (exporter.listener != null) {
            exporter.listener.onStart();
        }
        exporter.process();
    }
}
