/*
 * Keeps one lazily created MediaRecorder in a process-wide singleton that records microphone audio
 * as AMR-NB into a file the caller passes in. startRecord sets up and starts the recorder, and
 * stopRecord stops it. stopRecord, onError and a failed start all call release, which nulls the
 * recorder so the next start builds a fresh one. Callers can read the isRecording flag and the
 * last file passed in.
 */
package com.rd.xunfei;

import android.media.MediaRecorder;
import android.util.Log;

import com.library.common.utils.ToastUtil;

import java.io.File;

public class IxleVelRecorder implements MediaRecorder.OnErrorListener {
    private final static String TAG = IxleVelRecorder.class.getSimpleName();
    private static IxleVelRecorder instance;
    private MediaRecorder recorder;
    private boolean isRecording;
    private File file;


    public static IxleVelRecorder getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    synchronized (lock) {
                        instance = new IxleVelRecorder();
                    }
                }
            }
        }
        return instance;
    }

    private static final byte[] lock = new byte[0];

    private IxleVelRecorder() {
    }

    private MediaRecorder getRecorder() {
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        return recorder;
    }

    public void startRecord(File file) {
        try {
            // The file is stored before setup, so getCurrentRecordFile returns it even when
            // starting fails.
            this.file = file;
            recorder = getRecorder();
            recorder.setOnErrorListener(this);
            // MediaRecorder needs this order: source, then format, then encoder and file, then
            // prepare before start. Any failure releases the recorder and leaves isRecording
            // false.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            Log.d(TAG, "startRecord: >>>>>>>>>>>");
            isRecording = true;
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    public void stopRecord() {
        if (recorder != null && isRecording) {
            try {
                // stop can throw, so the flag is cleared in finally and release still runs
                // afterwards.
                recorder.stop();
                Log.d(TAG, "stopRecord: <<<<<<<<<<<<<<<");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isRecording = false;
            }
        }
        release();
    }

    public File getCurrentRecordFile() {
        return file;
    }

    public void release() {
        if (recorder != null) {
            try {
                // reset comes before release, and finally nulls the field even if either call
                // throws.
                recorder.reset();
                recorder.release();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                recorder = null;
                isRecording = false;
            }
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        Log.e(TAG, "on record error: " + what);
        ToastUtil.showToast("录音失败~");
        release();
    }
}
