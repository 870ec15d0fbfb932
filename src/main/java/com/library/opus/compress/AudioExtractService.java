/*
 * Extracts the sound of an opus video into a 16 kHz mono 16-bit PCM WAV with FFmpeg. The video
 * path comes from OpusBoxManager, looked up by the long extra "id". The output goes to
 * audio_caches under the external cache dir, named after the video file plus ".wav". The handler
 * only logs its results; no record is updated.
 */
package com.library.opus.compress;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.library.opus.OpusBoxManager;

import java.io.File;

import nl.bravobit.ffmpeg.ExecuteBinaryResponseHandler;
import nl.bravobit.ffmpeg.FFmpeg;

public class AudioExtractService extends IntentService {

    private static final String TAG = AudioExtractService.class.getSimpleName();

    public AudioExtractService() {
        super("audio_extract_service");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Gives -1 when the extra is absent.
        long opusId = intent.getLongExtra("id", -1);

        String videoPath = OpusBoxManager.getInstance().getOpus(opusId).getVideoOriginalPath();

        File audioCacheDir = new File(getExternalCacheDir(), "audio_caches");
        audioCacheDir.mkdirs();
        // Only the file name of the video is used as the child name, so the WAV lands directly
        // in audio_caches.
        File file = new File(audioCacheDir, new File(videoPath).getName() + ".wav");
        String destPath = file.getAbsolutePath();
        // 提取为 16kHz 单声道 PCM wav
        // Each path is passed as a single argument, so spaces in it are kept intact.
        String[] cmd = {"-i", videoPath, "-acodec", "pcm_s16le", "-ar", "16000", "-ac", "1", "-vn", "-y", destPath};
        try {
            // An exception raised while starting the command is caught below and printed.
            FFmpeg.getInstance(this).execute(cmd, new ExecuteBinaryResponseHandler() {
                @Override
                public void onFailure(String s) {
                    Log.e(TAG, "从视频中提取音频==onFailure");
                }

                @Override
                public void onSuccess(String s) {
                    Log.i(TAG, "从视频中提取音频==onSuccess destAudioPath=" + new File(file.getAbsolutePath()));
                }

                @Override
                public void onProgress(String s) {
                    Log.i(TAG, "从视频中提取音频==onProgress " + s);
                }

                @Override
                public void onStart() {
                    Log.i(TAG, "从视频中提取音频==onStart");
                }

                @Override
                public void onFinish() {
                    Log.i(TAG, "从视频中提取音频==onFinish");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
