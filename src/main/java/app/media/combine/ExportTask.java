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
        File temp = new File(job.config.outputPath);
        if (temp.exists()) {
            temp.delete();
        }

        FrameInfo info = AnimeUtils.probeMediaInfo(job.context, job.configPath);
        boolean isMixAudio = job.config.audioVolume > 0 || job.config.musicVolume > 0;

        CombineListener listener2 = new ScaledProgressListener(this);
        CombineListener listener2b = new AudioMixListener(this, isMixAudio, info, listener2);
        VideoExporter task = new VideoExporter(job.configPath, job.config.outputPath, job.clip, listener2b);

        File file = new File(task.inputPath);

        try {
            task.inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();

            try {
                if (task.inputStream != null) {
                    task.inputStream.close();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return;
        }

        FileDescriptor fileDescriptor = null;
        try {
            fileDescriptor = task.inputStream.getFD();
        } catch (IOException e) {
            e.printStackTrace();

            try {
                if (task.inputStream != null) {
                    task.inputStream.close();
                }
            } catch (Exception e1) {
                e.printStackTrace();
            }

            if (task.listener != null) {
                task.listener.onError(-1);
            }

            return;
        }

        MediaFormat format = null;
        MediaFormat resultFormat = null;
        task.extractor = new MediaExtractor();

        try {
            task.extractor.setDataSource(fileDescriptor);
        } catch (IOException e) {
            e.printStackTrace();
        }

        MediaMuxer muxer = null;
        try {
            muxer = new MediaMuxer(task.outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            e.printStackTrace();
        }
        task.muxer = muxer;

        if (task.muxer == null) {
            if (task.listener != null) {
                task.listener.onError(-1);
            }

            return;
        }

        MuxerWrapper wrapper = new MuxerWrapper(task.muxer);
        int index = 0;

        if (!task.extractor.getTrackFormat(index).getString(MediaFormat.KEY_MIME).startsWith("video/")) {
            index = 1;
        }

        format = task.extractor.getTrackFormat(index);
        int sourceWidth = format.getInteger(MediaFormat.KEY_WIDTH);
        int sourceHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
        task.width = sourceWidth;
        task.height = sourceHeight;

        float ratio = task.width * 1.0f / task.height;
        int MAX_WIDTH = 1088;
        int MAX_HEIGHT = 1920;

        if (ratio > MAX_WIDTH * 1.0f / MAX_HEIGHT) {
            task.width = MAX_WIDTH;
            task.height = (int) (task.width / ratio);
        } else {
            task.height = MAX_HEIGHT;
            task.width = (int) (task.height * ratio);
        }

        task.durationUs = format.getLong(MediaFormat.KEY_DURATION);

        int outBitRate = (int) (1088 * 1920 * task.bitrateScale);

        resultFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1088, 1920);
        resultFormat.setInteger(MediaFormat.KEY_BIT_RATE, outBitRate);
        resultFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        resultFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        resultFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        task.targetSize = new Size(1088, 1920);
        task.scaleMode = ScaleType.PRESERVE_ASPECT_FIT;
        Size sourceSize = new Size(sourceWidth, sourceHeight);
        Size outputSize = new Size(task.width, task.height);
        task.fillMode = null;
        task.mirrorX = false;
        task.mirrorY = false;
        task.extractor.selectTrack(index);
        task.pipeline = new TrackSession(task.extractor, index, resultFormat, wrapper, task.clip);

        TrackSession session = task.pipeline;
        Rotation rotation = Rotation.NORMAL;
        Size targetSize = task.targetSize;
        ScaleType scaleMode = task.scaleMode;
        FillModeM fillMode = task.fillMode;
        boolean mirrorY = task.mirrorY;
        boolean mirrorX = task.mirrorX;

        session.extractor.selectTrack(session.trackIndex);
        try {
            session.encoder = MediaCodec.createEncoderByType(session.format.getString(MediaFormat.KEY_MIME));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        session.encoder.configure(session.format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        session.surface = session.encoder.createInputSurface();
        session.encoderEgl = new EglSurface(session.surface);

        EglSurface encoderEgl = session.encoderEgl;
        EGLDisplay display = encoderEgl.display;
        EGLSurface surface = encoderEgl.surface;
        if (!EGL14.eglMakeCurrent(display, surface, surface, encoderEgl.context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
        session.encoder.start();
        session.encoderStarted = true;

        session.outputBuffers = session.encoder.getOutputBuffers();
        MediaFormat inputFormat = session.extractor.getTrackFormat(session.trackIndex);
        if (!inputFormat.containsKey(MediaFormat.KEY_ROTATION)) {
            inputFormat.setInteger(MediaFormat.KEY_ROTATION, 0);
        }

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
        session.decoder.configure(inputFormat, session.renderer.inputSurface, null, 0);
        session.decoder.start();
        session.decoderStarted = true;
        session.inputBuffers = session.decoder.getInputBuffers();

        if (task.listener != null) {
            task.listener.onStart();
        }
        task.process();
    }
}
