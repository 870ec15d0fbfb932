/*
 * Wraps a MediaMuxer so encoded samples can arrive before the track formats are known. Until
 * startMuxer runs, writeSample copies each sample into one direct buffer and records its size,
 * timestamp and flags; startMuxer adds tracks from the formats given to setFormat, starts the
 * muxer and writes the queued samples in arrival order, after which samples go straight to the
 * muxer.
 */
package app.media.combine;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class MuxerWrapper {
    public final MediaMuxer muxer;

    public int videoTrackIndex;
    public int audioTrackIndex;
    public boolean started;
    public final List<PendingSample> pendingSamples;
    public ByteBuffer pendingBuffer;
	public MediaFormat videoFormat;
	public MediaFormat audioFormat;

    public MuxerWrapper(final MediaMuxer muxer) {
        this.muxer = muxer;
        this.pendingSamples = new ArrayList<>();
    }

    public enum TrackType {
        VIDEO, AUDIO
    }

    public void setFormat(TrackType trackType,MediaFormat format){
        switch (trackType){
            case VIDEO:
            	videoFormat = format;
                break;
            case AUDIO:
            	audioFormat = format;
                break;
        }
    }

    public void startMuxer(){
    	// Audio is added only alongside video; an audio format set alone adds no track, and
    	// audioTrackIndex stays 0.
    	if(videoFormat != null && audioFormat != null){
    		videoTrackIndex = muxer.addTrack(videoFormat);
            audioTrackIndex = muxer.addTrack(audioFormat);
    	}else if(videoFormat != null){
    		videoTrackIndex = muxer.addTrack(videoFormat);
    	}
        muxer.start();
        started = true;
        if(pendingBuffer == null){
            pendingBuffer = ByteBuffer.allocate(0);
        }
        // flip sets the limit to the bytes written and position to 0; each sample's offset then
        // picks its slice, e.g. sizes 100 and 40 read from offsets 0 and 100.
        pendingBuffer.flip();
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
        int offset = 0;
        for (PendingSample sample : pendingSamples) {
            bufferInfo.set(offset, sample.size, sample.timeUs, sample.flags);
            muxer.writeSampleData(getTrackIndex(sample.type), pendingBuffer, bufferInfo);
            offset += sample.size;
        }
        pendingSamples.clear();
        pendingBuffer = null;
    }

    public void writeSample(TrackType trackType,ByteBuffer byteBuf,MediaCodec.BufferInfo bufferInfo){
        if(started){
            muxer.writeSampleData(getTrackIndex(trackType), byteBuf, bufferInfo);
        }else{
            // Limits the source to exactly this sample so put copies only its bytes.
            byteBuf.limit(bufferInfo.offset + bufferInfo.size);
            byteBuf.position(bufferInfo.offset);
            if(pendingBuffer == null){
                // Capacity is fixed at 64 KB; put throws BufferOverflowException if queued samples
                // exceed it.
                pendingBuffer = ByteBuffer.allocateDirect(64 * 1024)
                		.order(ByteOrder.nativeOrder());
            }
            pendingBuffer.put(byteBuf);
            // The source offset is not kept; queued samples lie back to back in pendingBuffer.
            pendingSamples.add(new PendingSample(trackType,bufferInfo.size,bufferInfo));
        }
    }

    public final int getTrackIndex(TrackType trackType) {
        switch (trackType) {
            case VIDEO:
                return videoTrackIndex;
            case AUDIO:
                return audioTrackIndex;
            default:
                throw new AssertionError();
        }
    }

    private static class PendingSample {
        public final TrackType type;
        public final int size;
        public final long timeUs;
        public final int flags;

        public PendingSample(TrackType type, int size, MediaCodec.BufferInfo bufferInfo) {
            this.type = type;
            this.size = size;
            this.timeUs = bufferInfo.presentationTimeUs;
            this.flags = bufferInfo.flags;
        }
    }

}
