// Stand-in for the video-editing SDK (RD), its audio-editing library's cutter (com.rd.audioedit.util): keeps only a time range
// of a WAV file, in place.
package com.rd.audioedit.util;

import android.util.Log;

import com.rd.audioedit.bean.Audio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioEditUtil {
    /**
     * @param startTime from, in seconds; endTime to, in seconds
     * @param callback  the caller's CutUtils.CutAudioInterface, which reports the outcome itself;
     *                  a failed cut leaves the file as it was and is logged
     */
    public static void cutAudio(Audio audio, float startTime, float endTime, Object callback) {
        int frame = audio.channels * audio.bitsPerSample / 8;
        long bytesPerSecond = (long) audio.sampleRate * frame;
        long from = Math.min(audio.dataLength, (long) (startTime * bytesPerSecond) / frame * frame);
        long to = Math.min(audio.dataLength, (long) (endTime * bytesPerSecond) / frame * frame);
        File tmp = new File(audio.file.getPath() + ".cut");
        try (RandomAccessFile in = new RandomAccessFile(audio.file, "r"); OutputStream out = new FileOutputStream(tmp)) {
            out.write(header(audio, to - from));
            in.seek(audio.dataOffset + from);
            byte[] buf = new byte[8192];
            long left = to - from;
            while (left > 0) {
                int n = in.read(buf, 0, (int) Math.min(buf.length, left));
                if (n < 0) {
                    break;
                }
                out.write(buf, 0, n);
                left -= n;
            }
        } catch (IOException e) {
            tmp.delete();
            Log.e("AudioEditUtil", "cut failed", e);
            return;
        }
        if (!tmp.renameTo(audio.file)) {
            tmp.delete();
            Log.e("AudioEditUtil", "cannot replace " + audio.file);
        }
    }

    private static byte[] header(Audio audio, long dataLength) {
        int frame = audio.channels * audio.bitsPerSample / 8;
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt((int) (36 + dataLength)).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) audio.channels)
                .putInt(audio.sampleRate).putInt(audio.sampleRate * frame).putShort((short) frame)
                .putShort((short) audio.bitsPerSample);
        b.put("data".getBytes()).putInt((int) dataLength);
        return b.array();
    }
}
