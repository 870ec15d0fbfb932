/*
 * Captures microphone audio on a background thread and streams raw PCM into a cache file until
 * stop() clears the flag or the audio length reaches maxMillis, then converts the file to WAV and
 * deletes the PCM. Duration comes from the byte count alone: 16000 samples of 2 bytes each make
 * 32000 bytes per second. Every listener callback runs on the recording thread. They come in this
 * order: progress reports, onMaxTime if the limit was hit, PCM file, WAV file, finish. Any
 * exception goes to onFailure instead.
 */
package com.dalmeren.func.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dalmeren.api.AppDirs;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Records the microphone as 16 kHz mono 16-bit PCM on its own thread, then converts it to a WAV
 * file. Progress is reported about every 100 ms; recording stops by itself after maxMillis.
 */
public class AudioRecorder {
    private static final int SAMPLE_RATE = 16000;

    /**
     * Volatile so a stop() from another thread is seen by the read loop. The loop checks it only
     * between reads, so stopping can lag by one buffer.
     */
    public volatile boolean recording;
    /**
     * Compared against milliseconds of audio written, not wall-clock time.
     */
    public long maxMillis = 60 * 1000;
    private RecorderListener listener;

    public interface RecorderListener {
        class FailureInfo {
            private final String message;

            public FailureInfo(String message) {
                this.message = message;
            }

            public String getMessage() {
                return message;
            }
        }

        void onFailure(FailureInfo failure);

        void onFinish(File output, long duration);

        void onPcmFile(File pcmFile);

        void onWavFile(File wavFile);

        void onProgress(long mills);

        void onMaxTime(long mills);
    }

    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (recording) {
            return;
        }
        recording = true;
        new Thread(this::record).start();
    }

    public void stop() {
        recording = false;
    }

    private void record() {
        String name = "record_" + System.currentTimeMillis();
        File pcmFile = new File(AppDirs.getInstance().cachePath(name + ".pcm"));
        File wavFile = new File(AppDirs.getInstance().cachePath(name + ".wav"));
        // Uses the driver's minimum or 3200 bytes (100 ms of audio), whichever is larger.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5);
        AudioRecord audioRecord = null;
        long bytes = 0;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
            // 3200 bytes is 1600 samples, so each read covers up to 100 ms.
            byte[] buffer = new byte[SAMPLE_RATE / 5];
            long lastReport = 0;
            try (FileOutputStream out = new FileOutputStream(pcmFile)) {
                while (recording) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read < 0) {
                        throw new IllegalStateException("AudioRecord read error " + read);
                    }
                    out.write(buffer, 0, read);
                    bytes += read;
                    // For example, after 20 reads of 3200 bytes, 64000 * 1000 / 32000 = 2000 ms.
                    long mills = bytes * 1000 / (SAMPLE_RATE * 2);
                    // lastReport starts at 0, so the first full 100 ms read is reported. A short
                    // read that adds less than 100 ms is folded into a later report.
                    if (listener != null && mills - lastReport >= 100) {
                        lastReport = mills;
                        listener.onProgress(mills);
                    }
                    // Clearing the flag ends the loop after this pass, so onMaxTime fires once.
                    if (mills >= maxMillis) {
                        recording = false;
                        if (listener != null) {
                            listener.onMaxTime(mills);
                        }
                    }
                }
            }
            audioRecord.stop();
            if (listener != null) {
                // The PCM file still exists at this point but is deleted right after conversion.
                listener.onPcmFile(pcmFile);
            }
            new WavConverter().convertPcmToWav(pcmFile.getAbsolutePath(), wavFile.getAbsolutePath());
            pcmFile.delete();
            if (listener != null) {
                listener.onWavFile(wavFile);
                listener.onFinish(wavFile, bytes * 1000 / (SAMPLE_RATE * 2));
            }
        } catch (Exception e) {
            // Resets the flag so start() can run again after a failure; finally still releases the
            // recorder.
            recording = false;
            if (listener != null) {
                listener.onFailure(new RecorderListener.FailureInfo(String.valueOf(e.getMessage())));
            }
        } finally {
            if (audioRecord != null) {
                audioRecord.release();
            }
        }
    }
}
