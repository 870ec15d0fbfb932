/*
 * Runs the decode, draw and encode loop of the render stage once ExportTask has filled in the
 * pipeline, extractor, muxer and sizes. Each round of process drains encoded output into the
 * muxer, takes at most one decoded frame and draws it through the renderer onto the encoder's EGL
 * surface, then feeds extractor samples into the decoder until it has no free input buffer. End of
 * stream travels from extractor to decoder to encoder, and the loop ends when the encoder emits
 * its end-of-stream buffer. The muxer is then stopped and EGL, codecs, extractor and stream are
 * released before the listener hears onFinish.
 */
package app.media.combine;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.Matrix;

import app.anime.effect.FrameEffect;

import com.dalmeren.anime.combine.CombineListener;
import com.dalmeren.anime.combine.FillModeM;

import java.io.FileInputStream;
import java.io.IOException;

public class VideoExporter {
    /**
     * Holds the codecs, buffers, renderer and end-of-stream flags. ExportTask creates and starts
     * it before process, and process sets it to null when done.
     */
    public TrackSession pipeline;
    public ScaleType scaleMode = ScaleType.PRESERVE_ASPECT_FIT;
    public boolean mirrorY = false;
    public boolean mirrorX = false;
    public Size targetSize;
    public String inputPath;
    public String outputPath;
    public FrameEffect clip;
    /**
     * Fitted output size set by ExportTask, within 1088x1920; the encoder itself stays at
     * 1088x1920.
     */
    public int width;
    public int height;
    /**
     * Video track duration in microseconds, used as the divisor of the progress ratio.
     */
    public long durationUs;
    /**
     * Opened by ExportTask and closed at the end of process, because the extractor reads through
     * its descriptor.
     */
    public FileInputStream inputStream;
    public FillModeM fillMode;
    public MediaExtractor extractor;
    public MediaMuxer muxer;
    public CombineListener listener;
    /**
     * Multiplied by 1088 * 1920 in ExportTask to give the encoder bitrate.
     */
    public float bitrateScale = 2f;

    public VideoExporter(String inputPath, String outputPath, FrameEffect clip, CombineListener listener) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.clip = clip;
        this.listener = listener;
    }

    public final void process() {
        // Each pass is one round; the loop exits only through the else branch, once encoderEos is
        // set.
        while (true) {
            // Set when any stage does work in this round; a round with no work sleeps for 10 ms.
            boolean progress = false;
            if (!pipeline.encoderEos) {
                // Drain encoded frames into the muxer
                while (true) {
                    // Status codes in this loop: 0 means nothing was available and ends draining,
                    // 1 means a state change, and 2 means a sample was written. Any non-zero code
                    // keeps draining.
                    int encoderStatus;
                    if (!pipeline.encoderEos) {
                        try {
                            // A timeout of 0 polls without waiting. On IllegalStateException the
                            // call is retried once after 200 ms, and an exception from that retry
                            // is not caught here.
                            encoderStatus = pipeline.encoder.dequeueOutputBuffer(pipeline.bufferInfo, 0);
                        } catch (IllegalStateException e) {
                            try {
                                Thread.sleep(200);
                                encoderStatus = pipeline.encoder.dequeueOutputBuffer(pipeline.bufferInfo, 0);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                                encoderStatus = -1;
                            }
                        }
                        switch (encoderStatus) {
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                encoderStatus = 0;
                                break;
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                                // The muxer can start only once the encoder's actual format is
                                // known, and it receives the video format exactly once; a second
                                // change aborts the export.
                                if (pipeline.trackFormat != null) {
                                    throw new RuntimeException("Video output format changed twice.");
                                } else {
                                    pipeline.trackFormat = pipeline.encoder.getOutputFormat();
                                    pipeline.owner.setFormat(MuxerWrapper.TrackType.VIDEO, pipeline.trackFormat);
                                    pipeline.owner.startMuxer();
                                    encoderStatus = 1;
                                }
                                break;
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                pipeline.outputBuffers = pipeline.encoder.getOutputBuffers();
                                encoderStatus = 1;
                                break;
                            default:
                                // A real buffer arriving before any format change means the muxer
                                // was never started, so the sample cannot be written.
                                if (pipeline.trackFormat == null) {
                                    throw new RuntimeException("Could not determine actual output format.");
                                } else {
                                    if ((pipeline.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                        pipeline.encoderEos = true;
                                        // At end of stream, size, offset and time are zeroed but
                                        // the flags are kept. Unless it is a config buffer, this
                                        // buffer still goes to writeSample below with size 0.
                                        pipeline.bufferInfo.set(0, 0, 0, pipeline.bufferInfo.flags);
                                    }

                                    // Codec config data is not written as a sample; the muxer
                                    // already has it through the format set above.
                                    if ((pipeline.bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                        pipeline.encoder.releaseOutputBuffer(encoderStatus, false);
                                        encoderStatus = 1;
                                    } else {
                                        pipeline.owner.writeSample(MuxerWrapper.TrackType.VIDEO, pipeline.outputBuffers[encoderStatus], pipeline.bufferInfo);
                                        // lastTimeUs tracks the time of the newest written frame
                                        // for the progress report.
                                        pipeline.lastTimeUs = pipeline.bufferInfo.presentationTimeUs;
                                        pipeline.encoder.releaseOutputBuffer(encoderStatus, false);
                                        encoderStatus = 2;
                                    }
                                }
                                break;
                        }
                    } else {
                        encoderStatus = 0;
                    }

                    if (encoderStatus == 0) {
                        break;
                    } else {
                        progress = true;
                    }
                }

                // Drain decoded frames and render them onto the encoder surface
                int decoderStatus;
                // Loops only while the decoder reports format or buffer changes (status 1), so
                // each round renders at most one frame before moving on.
                do {
                    decoderStatus = 0;
                    if (!pipeline.outputEos) {
                        decoderStatus = pipeline.decoder.dequeueOutputBuffer(pipeline.bufferInfo, 0);
                        switch (decoderStatus) {
                            case MediaCodec.INFO_TRY_AGAIN_LATER:
                                decoderStatus = 0;
                                break;
                            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                                decoderStatus = 1;
                                break;
                            default:
                                // Decoder end of stream is passed on by signalEndOfInputStream,
                                // which ends a surface-input encoder. Size is set to 0 so that
                                // this buffer is not rendered.
                                if ((pipeline.bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    pipeline.encoder.signalEndOfInputStream();
                                    pipeline.outputEos = true;
                                    pipeline.bufferInfo.size = 0;
                                }

                                boolean doRender = pipeline.bufferInfo.size > 0;
                                // Releasing with render true sends the frame to the renderer's
                                // input surface, and awaitNewFrame is called before drawing from
                                // surfaceTexture.
                                pipeline.decoder.releaseOutputBuffer(decoderStatus, doRender);
                                decoderStatus = 2;
                                if (doRender) {
                                    pipeline.renderer.awaitNewFrame();
                                    GlRenderer renderer = pipeline.renderer;
                                    // The MVP matrix is rebuilt from identity for every frame,
                                    // using the scale mode, rotation, mirror flags and sizes set
                                    // in ExportTask.
                                    Matrix.setIdentityM(renderer.mvpMatrix, 0);
                                    // Mirroring negates the scale on that axis
                                    float scaleX = renderer.mirrorX ? -1.0F : 1.0F;
                                    float scaleY = renderer.mirrorY ? -1.0F : 1.0F;
                                    // Ordinal 0 scales with computeFitScale, 1 with
                                    // computeCropScale, and 2 applies the fill mode. Any other
                                    // ordinal, or ordinal 2 with a null fillMode, draws with the
                                    // identity matrix and no mirroring.
                                    int ordinal = renderer.scaleType.ordinal();
                                    if (ordinal == 0) {
                                        float[] scale = ScaleType.computeFitScale(renderer.rotation.degrees,
                                                renderer.sourceSize.width, renderer.sourceSize.height,
                                                renderer.targetSize.width, renderer.targetSize.height);
                                        Matrix.scaleM(renderer.mvpMatrix, 0, scale[0] * scaleX, scale[1] * scaleY, 1.0F);
                                        Rotation rotation = renderer.rotation;
                                        if (rotation != Rotation.NORMAL) {
                                            // android.opengl.Matrix post-multiplies, so this
                                            // rotation is applied to the vertices before the
                                            // scale.
                                            Matrix.rotateM(renderer.mvpMatrix, 0, -rotation.degrees, 0.0F, 0.0F, 1.0F);
                                        }
                                    } else if (ordinal == 1) {
                                        float[] scale = ScaleType.computeCropScale(renderer.rotation.degrees,
                                                renderer.sourceSize.width, renderer.sourceSize.height,
                                                renderer.targetSize.width, renderer.targetSize.height);
                                        Matrix.scaleM(renderer.mvpMatrix, 0, scale[0] * scaleX, scale[1] * scaleY, 1.0F);
                                        Rotation rotation = renderer.rotation;
                                        if (rotation != Rotation.NORMAL) {
                                            Matrix.rotateM(renderer.mvpMatrix, 0, -rotation.degrees, 0.0F, 0.0F, 1.0F);
                                        }
                                    } else if (ordinal == 2) {
                                        // Custom transform taken from the fill mode
                                        FillModeM custom = renderer.fillMode;
                                        if (custom != null) {
                                            // Translate, scale, then rotate: under
                                            // post-multiplication the vertices are rotated first,
                                            // scaled next and moved by the offset last, so the
                                            // offset itself is neither scaled nor rotated.
                                            Matrix.translateM(renderer.mvpMatrix, 0, custom.getOffsetX(), -custom.getOffsetY(), 0.0F);
                                            float[] scale = ScaleType.computeCropScale(renderer.rotation.degrees,
                                                    renderer.sourceSize.width, renderer.sourceSize.height,
                                                    renderer.targetSize.width, renderer.targetSize.height);
                                            // For a custom rotation other than 0 or 180, such as
                                            // 90, the X scale is also multiplied by source width
                                            // over height and the Y scale by height over width,
                                            // swapping the aspect for the quarter turn.
                                            if (custom.getRotation() != 0.0F && custom.getRotation() != 180.0F) {
                                                Matrix.scaleM(renderer.mvpMatrix, 0,
                                                        renderer.sourceSize.width * (1.0F / renderer.sourceSize.height) * (custom.getScaleX() * scale[0]) * scaleX,
                                                        renderer.sourceSize.height / renderer.sourceSize.width * (custom.getScaleY() * scale[1]) * scaleY,
                                                        1.0F);
                                            } else {
                                                Matrix.scaleM(renderer.mvpMatrix, 0,
                                                        custom.getScaleX() * scale[0] * scaleX,
                                                        custom.getScaleY() * scale[1] * scaleY,
                                                        1.0F);
                                            }
                                            // The custom angle and the stream rotation are added
                                            // into a single rotation.
                                            Matrix.rotateM(renderer.mvpMatrix, 0, -(custom.getRotation() + renderer.rotation.degrees), 0.0F, 0.0F, 1.0F);
                                        }
                                    }
                                    // The frame is drawn into the encoder's EGL surface, which
                                    // ExportTask made current.
                                    renderer.drawer.draw(renderer.surfaceTexture, renderer.textureMatrix, renderer.mvpMatrix);
                                    EglSurface encoderEgl = pipeline.encoderEgl;
                                    // EGL expects nanoseconds, so the decoder's microsecond time
                                    // is multiplied by 1000: 33,333 µs becomes 33,333,000 ns.
                                    EGLExt.eglPresentationTimeANDROID(
                                            encoderEgl.display, encoderEgl.surface,
                                            pipeline.bufferInfo.presentationTimeUs * 1000);
                                    encoderEgl = pipeline.encoderEgl;
                                    // Swapping buffers submits the drawn frame to the encoder with
                                    // that timestamp.
                                    EGL14.eglSwapBuffers(encoderEgl.display, encoderEgl.surface);
                                }
                        }
                    }

                    if (decoderStatus != 0) {
                        progress = true;
                    }
                } while (decoderStatus == 1);

                // Feed extractor samples to the decoder
                int extractorStatus;

                // Feeds samples until the decoder has no free input buffer, a sample from another
                // track comes up, or input end of stream has been queued. extractorStatus is reset
                // to 0 at the start of each pass.
                for (extractorStatus = 0; !pipeline.inputEos; extractorStatus = 0) {
                    int sampleTrackIndex = pipeline.extractor.getSampleTrackIndex();
                    // A negative index means no samples remain; it is handled below as end of
                    // stream.
                    if (sampleTrackIndex >= 0 && sampleTrackIndex != pipeline.trackIndex) {
                        break;
                    }
                    int inputBufferIndex = pipeline.decoder.dequeueInputBuffer(0);
                    if (inputBufferIndex >= 0) {
                        if (sampleTrackIndex < 0) {
                            pipeline.inputEos = true;
                            // An empty buffer flagged end of stream tells the decoder that no
                            // input follows; the decoder's end of stream then reaches the encoder
                            // through the drain above.
                            pipeline.decoder.queueInputBuffer(inputBufferIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        } else {
                            int size = pipeline.extractor.readSampleData(pipeline.inputBuffers[inputBufferIndex], 0);
                            // The extractor's sync flag is carried over as the decoder's key frame
                            // flag.
                            boolean isKeyFrame = (pipeline.extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
                            pipeline.decoder.queueInputBuffer(
                                    inputBufferIndex,
                                    0,
                                    size,
                                    pipeline.extractor.getSampleTime(),
                                    isKeyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0
                            );
                            pipeline.extractor.advance();
                            extractorStatus = 2;
                        }
                    } else {
                        break;
                    }

                    if (extractorStatus != 0) {
                        progress = true;
                    }
                }

                if (listener != null) {
                    // Progress is the last written frame time over the duration: 5,000,000 µs of
                    // 10,000,000 µs gives 0.5, which AudioMixListener halves to 0.25. A durationUs
                    // of 0 makes the float division give NaN or infinity.
                    listener.onProgress(pipeline.lastTimeUs * 1f / durationUs);
                }

                // Nothing was processed in this round, back off briefly
                if (!progress) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException ignored) {

                    }
                }
            } else {
                break;
            }
        }

        // The muxer is stopped before onFinish so the MP4 is finalized before AudioMixListener
        // copies it. An exception thrown inside the loop skips this cleanup and onFinish.
        if (muxer != null) {
            muxer.stop();
        }

        if (pipeline != null) {
            // The renderer's own EGL display, context and surface are torn down first, then its
            // input surface and drawer.
            GlRenderer renderer = pipeline.renderer;
            if (renderer != null) {
                EGLDisplay display = renderer.eglDisplay;
                if (display != EGL14.EGL_NO_DISPLAY) {
                    EGL14.eglDestroySurface(display, renderer.eglSurface);
                    EGL14.eglDestroyContext(renderer.eglDisplay, renderer.eglContext);
                    EGL14.eglReleaseThread();
                    EGL14.eglTerminate(renderer.eglDisplay);
                }
                renderer.inputSurface.release();
                renderer.eglDisplay = EGL14.EGL_NO_DISPLAY;
                renderer.eglContext = EGL14.EGL_NO_CONTEXT;
                renderer.eglSurface = EGL14.EGL_NO_SURFACE;
                renderer.drawer.release();
                renderer.drawer = null;
                renderer.inputSurface = null;
                renderer.surfaceTexture = null;
                pipeline.renderer = null;
            }
            // The encoder's EGL objects and input surface follow. Both codecs are then stopped
            // only if they were started, and always released.
            EglSurface encoderEgl = pipeline.encoderEgl;
            if (encoderEgl != null) {
                EGLDisplay display = encoderEgl.display;
                if (display != EGL14.EGL_NO_DISPLAY) {
                    EGL14.eglDestroySurface(display, encoderEgl.surface);
                    EGL14.eglDestroyContext(encoderEgl.display, encoderEgl.context);
                    EGL14.eglReleaseThread();
                    EGL14.eglTerminate(encoderEgl.display);
                }
                encoderEgl.inputSurface.release();
                encoderEgl.display = EGL14.EGL_NO_DISPLAY;
                encoderEgl.context = EGL14.EGL_NO_CONTEXT;
                encoderEgl.surface = EGL14.EGL_NO_SURFACE;
                encoderEgl.inputSurface = null;
                pipeline.encoderEgl = null;
            }
            if (pipeline.decoder != null) {
                if (pipeline.decoderStarted) {
                    pipeline.decoder.stop();
                }

                pipeline.decoder.release();
                pipeline.decoder = null;
            }
            if (pipeline.encoder != null) {
                if (pipeline.encoderStarted) {
                    pipeline.encoder.stop();
                }

                pipeline.encoder.release();
                pipeline.encoder = null;
            }
            pipeline = null;
        }

        if (extractor != null) {
            extractor.release();
            extractor = null;
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // AudioMixListener.onFinish starts the combine step, so every codec and GL resource has
        // been freed before it runs.
        if (listener != null) {
            listener.onFinish();
        }
    }
}
