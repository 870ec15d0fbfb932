// Stand-in for the video-editing SDK (RD), its audio-editing library's decoder (com.rd.audioedit.util): decodes a music file
// to 16-bit stereo 44.1 kHz WAV by handing on to the ffmpeg program.
package com.rd.audioedit.util;

import com.rd.audioedit.callback.DecodeOperateInterface;
import com.rd.audioedit.common.Constant;

import java.io.File;
import java.io.IOException;

public class DecodeEngine {
    private static final DecodeEngine instance = new DecodeEngine();

    public static DecodeEngine getInstance() {
        return instance;
    }

    /**
     * @param startMs from where, or -1 for the start
     * @param endMs   to where, or -1 for the end
     * @return the WAV file's path, or null when decoding failed
     */
    public String decodeMusicFile2Wav(String srcPath, String wavPath, int startMs, int endMs, DecodeOperateInterface callback) {
        java.util.List<String> cmd = new java.util.ArrayList<>();
        cmd.add("ffmpeg");
        cmd.add("-y");
        if (startMs >= 0) {
            cmd.add("-ss");
            cmd.add(String.valueOf(startMs / 1000f));
        }
        cmd.add("-i");
        cmd.add(srcPath);
        if (endMs >= 0) {
            cmd.add("-t");
            cmd.add(String.valueOf((endMs - Math.max(0, startMs)) / 1000f));
        }
        cmd.add("-ac");
        cmd.add(String.valueOf(Constant.ExportChannelNumber));
        cmd.add("-ar");
        cmd.add(String.valueOf(Constant.ExportSampleRate));
        cmd.add("-acodec");
        cmd.add("pcm_s16le");
        // WAV whatever the file is named (callers may keep the source's extension)
        cmd.add("-f");
        cmd.add("wav");
        cmd.add(wavPath);
        try {
            Process process = new ProcessBuilder(cmd).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.appendTo(new File(wavPath + ".log"))).start();
            if (process.waitFor() == 0 && new File(wavPath).isFile()) {
                new File(wavPath + ".log").delete();
                callback.updateDecodeProgress(Constant.NormalMaxProgress);
                callback.decodeSuccess();
                return wavPath;
            }
        } catch (IOException e) {
            // no ffmpeg on this machine
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        callback.decodeFail();
        return null;
    }
}
