// Stand-in for the video-editing SDK (RD), its audio-editing library's WAV file (com.rd.audioedit.bean): its format and where
// its samples are.
package com.rd.audioedit.bean;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class Audio {
    public final File file;
    public final int channels;
    public final int sampleRate;
    public final int bitsPerSample;
    /** Where the samples start in the file, and how many bytes they take. */
    public final long dataOffset;
    public final long dataLength;

    private Audio(File file, int channels, int sampleRate, int bitsPerSample, long dataOffset, long dataLength) {
        this.file = file;
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.dataOffset = dataOffset;
        this.dataLength = dataLength;
    }

    /** Reads a PCM WAV file's header. */
    public static Audio createAudioFromFile(File file) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] id = new byte[4];
            in.readFully(id);
            if (!"RIFF".equals(new String(id, "US-ASCII"))) {
                throw new IOException("not a WAV file: " + file);
            }
            in.skipBytes(4);
            in.readFully(id);
            int channels = 0, sampleRate = 0, bits = 0;
            while (in.getFilePointer() + 8 <= in.length()) {
                in.readFully(id);
                long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                String chunk = new String(id, "US-ASCII");
                if ("fmt ".equals(chunk)) {
                    in.skipBytes(2);
                    channels = Short.reverseBytes(in.readShort());
                    sampleRate = Integer.reverseBytes(in.readInt());
                    in.skipBytes(6);
                    bits = Short.reverseBytes(in.readShort());
                    in.seek(in.getFilePointer() + size - 16);
                } else if ("data".equals(chunk)) {
                    long length = Math.min(size, in.length() - in.getFilePointer());
                    return new Audio(file, channels, sampleRate, bits, in.getFilePointer(), length);
                } else {
                    in.seek(in.getFilePointer() + size + (size & 1));
                }
            }
            throw new IOException("no samples in " + file);
        }
    }
}
