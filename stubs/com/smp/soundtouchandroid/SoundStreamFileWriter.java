// Stand-in for SoundTouch Android's SoundStreamFileWriter (com.smp.soundtouchandroid, not served): changes the
// tempo, pitch and rate of an audio file into a new file by handing on to Debian's soundstretch (package
// soundstretch; SoundTouch's own command line program). soundstretch reads and writes WAV only, so other formats
// go through Debian's ffmpeg on the way in and out. run() (on the caller's thread) waits for start(), then
// writes and reports to the FileWritingListener.
package com.smp.soundtouchandroid;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class SoundStreamFileWriter implements Runnable {

    public interface FileWritingListener {
        void onFinishedWriting(boolean success);

        void onProgressChanged(int track, double currentPercentage, long position);

        void onTrackEnd(int track);

        void onExceptionThrown(String string);
    }

    private final int track;
    private final String fileNameIn;
    private final String fileNameOut;
    private float tempoChange;
    private float pitchSemi;
    private float rateChange;
    private int channels;
    private boolean started;
    private FileWritingListener listener;

    /** tempo is a change in percent and pitchSemi one in semitones, as in the setters. */
    public SoundStreamFileWriter(int track, String fileNameIn, String fileNameOut, float tempo, float pitchSemi)
            throws IOException {
        if (!new File(fileNameIn).isFile()) {
            throw new FileNotFoundException(fileNameIn);
        }
        this.track = track;
        this.fileNameIn = fileNameIn;
        this.fileNameOut = fileNameOut;
        this.tempoChange = tempo;
        this.pitchSemi = pitchSemi;
    }

    public void setFileWritingListener(FileWritingListener listener) {
        this.listener = listener;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public void setTempoChange(float percent) {
        tempoChange = percent;
    }

    public void setPitchSemi(float semitones) {
        pitchSemi = semitones;
    }

    public void setRateChange(float percent) {
        rateChange = percent;
    }

    public synchronized void start() {
        started = true;
        notifyAll();
    }

    @Override
    public void run() {
        synchronized (this) {
            while (!started) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        File wavIn = new File(fileNameOut + ".in.wav");
        File wavOut = new File(fileNameOut + ".out.wav");
        try {
            String[] decode = channels > 0
                    ? new String[]{"ffmpeg", "-nostdin", "-y", "-i", fileNameIn, "-ac", String.valueOf(channels), "-f", "wav", wavIn.getPath()}
                    : new String[]{"ffmpeg", "-nostdin", "-y", "-i", fileNameIn, "-f", "wav", wavIn.getPath()};
            exec(decode);
            progress(1 / 3.0, wavIn);
            exec("soundstretch", wavIn.getPath(), wavOut.getPath(), "-tempo=" + tempoChange, "-pitch=" + pitchSemi,
                    "-rate=" + rateChange);
            progress(2 / 3.0, wavOut);
            exec("ffmpeg", "-nostdin", "-y", "-i", wavOut.getPath(), fileNameOut);
            progress(1.0, new File(fileNameOut));
            if (listener != null) {
                listener.onTrackEnd(track);
                listener.onFinishedWriting(true);
            }
        } catch (IOException | InterruptedException e) {
            new File(fileNameOut).delete();
            if (listener != null) {
                listener.onExceptionThrown(e.getMessage());
            }
        } finally {
            wavIn.delete();
            wavOut.delete();
        }
    }

    /** position: the bytes written by the step just done. */
    private void progress(double fraction, File written) {
        if (listener != null) {
            listener.onProgressChanged(track, fraction, written.length());
        }
    }

    private static void exec(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder output = new StringBuilder();
        try (InputStream in = process.getInputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                output.append(new String(buffer, 0, n));
            }
        }
        if (process.waitFor() != 0) {
            throw new IOException(command[0] + " failed: " + output);
        }
    }
}
