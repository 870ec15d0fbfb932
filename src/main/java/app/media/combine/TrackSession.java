/*
 * Holds the state of one track being transcoded: the extractor and track index it reads from, the
 * input format, the decoder and encoder with their buffers, and the renderer and EGL surface. The
 * extractor, track index, format and owner are fixed at construction. All other fields are public
 * and mutable, and they are filled in by callers, as are the end-of-stream and started flags.
 * getSegment only returns the session's timeline.
 */
package app.media.combine;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import java.nio.ByteBuffer;

import app.anime.effect.FrameEffect;

/**
 * Session info for transcoding media
 */
public class TrackSession {
    public final MediaExtractor extractor;
    public final int trackIndex;
    /**
     * Format of the input media.
     */
    public final MediaFormat format;
    public final MuxerWrapper owner;
    public FrameEffect timeline;//编辑时间线
    public GlRenderer renderer;
    public EglSurface encoderEgl;

    @SuppressWarnings("deprecation")
    public MediaCodec decoder, encoder;
    public ByteBuffer[] inputBuffers, outputBuffers;
    public boolean inputEos;
    public boolean outputEos;

    public boolean encoderEos;
    public final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    public MediaFormat trackFormat;
    public Surface surface;
    public long lastTimeUs;
    public boolean encoderStarted;
    public boolean decoderStarted;

    public TrackSession(final MediaExtractor extractor, final int trackIndex, final MediaFormat format, final MuxerWrapper owner, FrameEffect timeline) {
        this.extractor = extractor;
        this.trackIndex = trackIndex;
        this.format = format;
        this.owner = owner;
        this.timeline = timeline;
    }

    public static FrameEffect getSegment(TrackSession session){
        return session.timeline;
    }
}
