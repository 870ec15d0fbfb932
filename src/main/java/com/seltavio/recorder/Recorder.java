/*
 * Drives a native recorder for live pushing (type 1) or local recording (type 2), with the Java
 * side setting the native encoder up and passing data to it. Settings reach the native side
 * through applyFeature codes. startRecord builds a pipe-separated stream description and posts it
 * to a private worker thread, which starts native transmission and marks the recorder as
 * recording. After that, preview bytes and texture frames are posted as coalesced messages and
 * encoded on the worker. Failures are mapped through errorTable to app codes, stop the recorder
 * and are broadcast. The flags recording, starting, stopping and paused are shared across threads
 * under this object's monitor, while frame encoding is serialised on lock.
 */
package com.seltavio.recorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.rd.lib.utils.CoreUtils;
import com.rd.lib.utils.DeviceSupportUtils;
import com.rd.lib.utils.LogUtil;
import com.rd.recorder.api.AudioFilter;
import com.seltavio.recorder.AudioConfig;
import com.seltavio.recorder.FrameConfig;
import com.seltavio.recorder.CameraLog;

import java.security.InvalidParameterException;
import java.util.Locale;

/**
 * 流数据推送与录制
 */
@SuppressWarnings("all")
class Recorder implements Handler.Callback {

    /**
     * Each entry maps a native error number (first argument) to an app result code and message.
     * findError matches the number against the low 16 bits of a negated native code, so -(3<<16 |
     * 4) = -196612 selects the entry with app result -11.
     */
    private static final RecordError[] errorTable = new RecordError[]{
            /*****************************************************************/
            /*                  			推送直播Error                      */
            /*****************************************************************/
            /*打开文件或者连接服务器失败*/
            new RecordError(2, -8, "打开文件或连接服务器失败！"),
            /*推送直播数据失败*/
            new RecordError(3, -10, "推送直播数据失败！"),
            /*打开视频编码器失败*/
            new RecordError(4, -11, "打开视频编码器失败！"),
            /*打开音频编码器失败*/
            new RecordError(5, -12, "打开音频编码器失败！"),
            /*打开视频解码器失败*/
            new RecordError(6, -13, "打开视频解码器失败！"),
            /*打开音频编码器失败*/
            new RecordError(7, -14, "打开音频编码器失败！"),
            /*视频编码失败*/
            new RecordError(8, -15, "视频编码失败！"),
            /*音频编码失败*/
            new RecordError(9, -16, "音频编码失败！"),
            /*视频解码失败*/
            new RecordError(10, -17, "视频解码失败！"),
            /*音频编码失败*/
            new RecordError(11, -18, "音频编码失败！"),
            new RecordError(14, -19, "无效参数！"),

            /*****************************************************************/
            /*                  			 其他Error                        */
            /*****************************************************************/
            /*ImageReader颜色格式不匹配*/
            new RecordError(10056, -201, "ImageReader颜色格式不匹配!")


    };

    /**
     * Worker message codes: 4 and 7 request one encode of the latest preview bytes or texture
     * frame, 5 starts, 6 stops, and 9 polls progress, re-posting itself every 20 ms while
     * recording.
     */
    private static final int MSG_WHAT_RECORD_VIDEO = 4;
    private static final int MSG_WHAT_ENCODE_START_RECORD_VIDEO = 5;
    private static final int MSG_WHAT_STOP_RECORD = 6;
    private static final int MSG_WHAT_RECORD_VIDEO_FRAME = 7;
    private static final int MSG_WHAT_READ_LIVE_UPLOADED_TIME = 9;


    //<editor-fold desc="Variables">
    /*录制器标识*/
    private int recorderId = 0;
    /*录制类型，直播 或 本地录制*/
    private int recordType = 0;
    /*录制位置和输出路径*/
    private String outputPath = null;
    /*输出文件附加信息*/
    private String outputTag = "";
    /*录制速度*/
    private double speed = 1.0;
    /*是否正处于录制状态*/
    private boolean recording;
    /*是否正在预览*/
    private boolean previewEnabled;
    /*颜色空间：17 为 YUV420SP，-1 为 Surface 输入*/
    private int colorSpace = 17;
    /*容器句柄*/
    private long m_nNativeHandle;

    /**
     * One worker thread per recorder; every message posted to workerHandler runs handleMessage on
     * it. release() nulls both, which handleMessage uses to ignore leftover messages.
     */
    private HandlerThread workerThread;
    private Handler workerHandler;
    /**
     * Receives result messages (what 1, arg1 record type, arg2 status) from sendResult; null after
     * release.
     */
    private Handler callbackHandler;

    /**
     * Guards frame posting in sendFrame and native encoding in handleVideoEncodeMessage,
     * separately from the monitor on this, so a frame post waits while an encode is running.
     */
    public final Object lock = new Object();
    private Context context;

    /**
     * Set by startRecord before the start message is posted and cleared on the worker once
     * startRecording finishes, successful or not.
     */
    private boolean starting;

    /*为 true 时不启动推送，随后直接请求停止*/
    private boolean autoStop = false;
    private int timeoutMs = 10000;
    private final int defaultTimeout = 10000;

    /**
     * Bounds for the clamp in setOutput.
     */
    private final double minSpeed = 0.1;
    private final double maxSpeed = 10.0;

    /**
     * Set by requestStop and cleared at the end of stopRecord, so further stop requests are
     * refused until the worker has handled the pending one.
     */
    private boolean stopping;
    //</editor-fold>

    Recorder(Context context, int _recorderId, Handler callback) {
        this.context = context;
        recorderId = _recorderId;
        callbackHandler = callback;
        // Feature 7 receives 1 or 0 from the manager's hardware-support flag before the worker
        // thread exists.
        applyFeature(7, new int[]{(RecorderManager.getInstance().isHardwareSupported() ? 1 : 0)});
        workerThread = new HandlerThread("RecorderThread-" + recorderId);
        workerThread.start();
        // Passing this as the callback routes every message to handleMessage on the worker's
        // looper.
        workerHandler = new Handler(workerThread.getLooper(), this);
    }

    //<editor-fold desc="Lifecycle">

    void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    void release() {
        // Feature 8 goes to the native side first, while the worker may still be draining
        // messages.
        applyFeature(8, null);
        if (workerHandler != null) {
            // Only pending encode requests are dropped; a queued stop still runs, because
            // handleMessage lets stop messages through once workerHandler is null.
            workerHandler.removeMessages(MSG_WHAT_RECORD_VIDEO);
            workerHandler.removeMessages(MSG_WHAT_RECORD_VIDEO_FRAME);
            workerHandler = null;
        }
        if (workerThread != null) {
            // On API 18+ quitSafely lets messages that are already due finish; older releases use
            // quit, which discards every pending message.
            if (CoreUtils.hasJELLY_BEAN_MR2()) {
                workerThread.quitSafely();
            } else {
                workerThread.quit();
            }
            workerThread = null;
        }
        // With no callback handler, sendResult does nothing for any failure reported after
        // release.
        callbackHandler = null;
    }

    int getReaderFormat() {
        return DeviceSupportUtils.getImageReaderFormat();
    }

    //</editor-fold>

    //<editor-fold desc="Color Space">
    int getColorSpace() {
        return colorSpace;
    }

    void setColorSpace(int colorSpace) {
        // Only 17 (YUV420SP) or -1 (Surface input, API 18+ only) are accepted; any other value,
        // for example 21, throws and keeps the previous color space.
        boolean isSupportSurfaceType = colorSpace == -1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        if (colorSpace != 17 && !isSupportSurfaceType) {
            throw new InvalidParameterException("颜色空间不支持");
        }
        this.colorSpace = colorSpace;
    }

    boolean initTransmit(EGLContext eglContext) {
        // Short-circuits, so the native initializer runs only for Surface input on API 18+.
        // Lollipop and later pass the long native EGL handle, and earlier releases pass the int
        // handle. Success means the native result is non-negative.
        return (getColorSpace() == -1)
                && CoreUtils.hasJELLY_BEAN_MR2()
                && (initializeTransmit(CoreUtils.hasL() ?
                eglContext.getNativeHandle() : eglContext.getHandle()) >= 0);
    }

    //</editor-fold>

    //<editor-fold desc="分辨率设置">

    /**
     * 设置录制尺寸.
     */
    void setResolution(int width, int height) {
        // Feature 11 receives the size as a two-element array.
        applyFeature(11, new int[]{width, height});
    }

    /**
     * 准备编码器.
     */
    boolean prepare() {
        // Feature 12; any non-negative native result counts as success, and the same applies to
        // start() with feature 13.
        return applyFeature(12, null) >= 0;
    }

    /**
     * 开始录制
     */
    boolean start() {
        return applyFeature(13, null) >= 0;
    }

    /**
     * 结束录制
     */
    void finishRecord() {
        // Feature 14; the native result is ignored.
        applyFeature(14, null);
    }

    //</editor-fold>

    //<editor-fold desc="录制相关配置">

    private void setRecording(boolean recording) {
        synchronized (this) {
            this.recording = recording;
        }
    }

    /**
     * The monitor is reentrant, so startRecord can call this inside its own synchronized block.
     */
    boolean isRecording() {
        synchronized (this) {
            return recording;
        }
    }

    /**
     * 设置是否处理预览数据
     */
    public void setPreviewEnabled(boolean previewEnabled) {
        synchronized (this) {
            this.previewEnabled = previewEnabled;
        }
    }

    boolean isPreviewEnabled() {
        synchronized (this) {
            return previewEnabled;
        }
    }

    boolean isStarting() {
        synchronized (this) {
            return starting;
        }
    }

    void setStarting(boolean starting) {
        this.starting = starting;
    }

    void setAutoStop(boolean autoStop) {
        this.autoStop = autoStop;
    }

    public void setMixAudioPercent(int percent) {
        // Dividing by 100.0 keeps the fraction: 75 becomes 0.75, where integer division would give
        // 0.
        setMixAudioFactor(percent / 100.0);
    }

    private int applyStreamSettings() {
        // Feature 9 receives the manager's bit rate; startRecording calls this only after native
        // transmission has started.
        return applyFeature(9,
                new int[]{RecorderManager.getInstance().getBitRate()});
    }

    //</editor-fold>

    //<editor-fold desc="Preview Config">
    void setMirrorEnabled(boolean mirrorEnabled) {
        // Feature 6 receives 1 when mirroring is on and 0 when it is off.
        applyFeature(6, new int[]{mirrorEnabled ? 1 : 0});
    }

    void setVideoParams(FrameConfig cameraParam) {
        if (cameraParam != null) {
            // Feature 3; any non-zero result is only logged and nothing is thrown.
            if (applyFeature(3,
                    cameraParam.getConfiguration()) != 0) {
                LogUtil.e("Recorder", "配置了无效视频参数！");
            }
        }
        // Feature 10 receives the front-mirror flag from the live config, even when cameraParam is
        // null.
        applyFeature(10, new int[]{
                RecorderManager.getInstance().getLiveConfig().isEnableFrontMirror() ? 1 : 0});
    }

    void setAudioParams(AudioConfig param) {
        if (param != null) {
            // Feature 2; as with video, a non-zero result is only logged.
            if (applyFeature(2,
                    param.getConfiguration()) != 0) {
                LogUtil.e("Recorder", "配置了无效音频参数！");
            }
        }
    }

    void setEncodeMode(int mode) {
        // Feature 5 receives the mode unchanged.
        applyFeature(5, new int[]{mode});
    }

    void setOutput(String output, String tag, double playbackSpeed) {
        outputPath = output;
        outputTag = tag;
        // Clamps the speed to [0.1, 10]: 20 becomes 10.0 and 0.05 becomes 0.1.
        speed = Math.min(maxSpeed, Math.max(minSpeed, playbackSpeed));
    }

    //</editor-fold>

    //<editor-fold desc="领域控制">
    void startRecord() throws RecorderStateException {
        // The check and the post happen under one monitor, so two concurrent calls cannot both
        // post a start.
        synchronized (this) {
            if (!isRecording()) {
                String streamInfo;
                // Local recording sends id|source|output|0|tag|speed. Locale.US keeps the decimal
                // point in the speed, so 1.0 is written as 1.000000.
                if (recordType == 2) {
                    streamInfo = String.format(Locale.US,
                            "%d|%s|%s|%d|%s|%f",
                            recorderId
                            , RecorderManager.getInstance().getLiveConfig().getSourceRTSPUrl()
                            , outputPath
                            , 0
                            , outputTag
                            , speed
                    );
                    starting = true;
                    // Replaces any start still pending, so the worker sees only the latest
                    // description.
                    workerHandler.removeMessages(MSG_WHAT_ENCODE_START_RECORD_VIDEO);
                    workerHandler.obtainMessage(MSG_WHAT_ENCODE_START_RECORD_VIDEO, streamInfo).sendToTarget();
                } else if (recordType == 1) {
                    // Live push sends four fields: id|source|output|bufferTime.
                    streamInfo = String.format(Locale.getDefault(),
                            "%d|%s|%s|%s",
                            recorderId
                            , RecorderManager.getInstance().getLiveConfig().getSourceRTSPUrl()
                            , outputPath
                            , RecorderManager.getInstance().getLiveConfig().getBufferTime() + ""
                    );
                    starting = true;
                    workerHandler.removeMessages(MSG_WHAT_ENCODE_START_RECORD_VIDEO);
                    workerHandler.obtainMessage(MSG_WHAT_ENCODE_START_RECORD_VIDEO, streamInfo).sendToTarget();
                } else {
                    starting = false;
                    CameraLog.writeLog(toString()
                            + "Start record  failed,wrong recording type");
                    // Any type other than 1 or 2 clears starting and throws code -1; an active
                    // recording throws -4 below.
                    throw new RecorderStateException(-1, "Start record  failed,wrong recording type!");
                }
            } else {
                throw new RecorderStateException(-4, "录制进行中...");
            }
        }
    }

    /**
     * Runs on the worker thread.
     */
    private void startRecording(String streamInfo) {
        int result = 0;
        try {
            // With autoStop the native start is skipped and result stays 0, so the recorder is
            // still marked as recording and a stop is requested at the end of this method.
            if (!autoStop) {
                // The native start receives the stream description, the color space, 0, the
                // manager's players and the ImageReader format; 0 means success.
                result = startStreamTransmission(streamInfo
                        , getColorSpace()
                        , 0
                        , RecorderManager.getInstance().getPlayers()
                        , getReaderFormat());
                // Post-start settings run only after the start call returns, and their results are
                // ignored.
                applyStreamSettings();
                AudioFilter filter = RecorderManager.getInstance().getAudioFilter();
                if (filter != null) {
                    setAudioFilter(filter.ordinal());
                }
                int nsLevel = RecorderManager.getInstance().getAudioNsLevel();
                // Only positive noise-suppression levels are sent.
                if (nsLevel > 0) {
                    setAudioNsLevel(nsLevel);
                }
                boolean hasAudio = RecorderManager.getInstance().hasMixAudio();
                // 音频是否混音
                enableMixAudio(RecorderManager.getInstance().hasMixAudio());

                if (hasAudio) {
                    // The mix percentage is applied only when mixing is on.
                    setMixAudioPercent(RecorderManager.getInstance().getMixAudioPercent());
                }
            }
        } catch (Exception ex) {
            // An exception is only logged. result keeps its value, so the success branch below can
            // still run.
            LogUtil.i(toString(), "onStartRecordException" + ex.getMessage());
            CameraLog.writeLog(toString() + "onStartRecord:Exception："
                    + "" + "ex-" + ex.toString());
            ex.printStackTrace();
            ex.getMessage();
        }
        if (result != 0) {
            // A known code is replaced by its app result, for example -11. An unknown code from
            // live push becomes -8. The result is only logged here.
            RecordError code = findError(result);
            if (code != null) {
                LogUtil.e(toString(), "onStartRecordException" + code.message + "-" + code.appResult);
                String error = code.message;
                result = code.appResult;
                CameraLog.writeLog(toString() + "//11-onStartRecord:" + result + "-" + error);
            } else if (recordType == 1) {
                result = -8;
            }
            CameraLog.writeLog(toString() + "onStartRecord:" + result);
            synchronized (this) {
                starting = false;
            }
            CameraLog.writeLog(toString() + "onStartRecord:" + starting);
        } else {
            // Only this path enables recording, which opens the gates in setPreviewData and
            // sendFrame.
            setRecording(true);
        }
        synchronized (this) {
            starting = false;
        }
        if (autoStop) {
            // With notify false, the stop message carries arg1 1, so stopRecord runs with notify
            // true and sends no status broadcast.
            requestStop(false);
        }
    }

    /**
     * Returns false while an earlier stop is still pending.
     */
    boolean requestStop(boolean notify) {
        synchronized (this) {
            if (stopping) {
                return false;
            }
            stopping = true;
            if (workerHandler != null) {
                // Pending progress polls are dropped, and any earlier stop message is replaced by
                // this one.
                workerHandler.removeMessages(MSG_WHAT_READ_LIVE_UPLOADED_TIME);
                workerHandler.removeMessages(MSG_WHAT_STOP_RECORD);
                // The flag is inverted on the way: requestStop(true) posts arg1 0, which
                // handleMessage turns into stopRecord(false), which broadcasts the status.
                workerHandler.obtainMessage(MSG_WHAT_STOP_RECORD, notify ? 0 : 1, notify ? 0 : 1).sendToTarget();
            }
            return true;
        }
    }

    /**
     * Here notify true means the caller reports the outcome itself, as handleVideoResult does, so
     * the status broadcast is skipped.
     */
    protected void stopRecord(boolean notify) {

        synchronized (this) {
            // When not recording, only stopping is cleared, so no native stop runs and nothing is
            // broadcast.
            if (!recording) {
                stopping = false;
                return;
            }
        }
        Handler handler = workerHandler;
        if (handler != null) {
            // Pending encode requests are dropped before the native stop so none run against a
            // stopped stream.
            handler.removeMessages(MSG_WHAT_RECORD_VIDEO_FRAME);
            handler.removeMessages(MSG_WHAT_RECORD_VIDEO);
        }
        int stopStatus = stopStreamTransmission(RecorderManager.getInstance().getPlayers());
        setRecording(false);
        if (!notify) {
            // Status mapping: native 1 gives 4. Any other non-negative value, such as 0, gives 1.
            // A negative code gives its table app result, or -1 when unknown.
            int result = 4;
            String errorMsg = "";
            if (stopStatus < 0) {
                RecordError error = findError(stopStatus);
                if (error != null) {
                    result = error.appResult;
                    errorMsg = error.message;
                } else {
                    result = -1;
                }
            } else if (stopStatus != 1) {
                result = 1;
            }
            context.sendBroadcast(BroadcastHelper.buildStatusIntent(recorderId, recordType, result, errorMsg));
        }
        starting = false;
        synchronized (this) {
            // stopping is cleared last, so a new stop request is accepted only after this stop has
            // finished.
            stopping = false;
        }
    }
    //</editor-fold>

    //<editor-fold desc="暂停编码"/>

    void setPreviewData(byte[] data) {
        synchronized (this) {
            // The bytes reach the native side immediately. The encode request is coalesced, so
            // several frames arriving before the worker runs produce a single encode of the latest
            // data.
            if (previewEnabled && recording && workerHandler != null) {
                setCameraPreviewData(data);
                workerHandler.removeMessages(MSG_WHAT_RECORD_VIDEO);
                workerHandler.sendEmptyMessage(MSG_WHAT_RECORD_VIDEO);
            }
        }
    }

    private boolean paused;

    public boolean isPaused() {
        synchronized (this) {
            return paused;
        }
    }

    /**
     * Only while recording; a pending preview encode is dropped and the native pause result is
     * returned. Otherwise the result is -1.
     */
    int pause() {
        if (isRecording()) {
            workerHandler.removeMessages(MSG_WHAT_RECORD_VIDEO);
            paused = true;
            return pauseStreamTransmission(RecorderManager.getInstance().getPlayers());
        }
        return -1;
    }

    int resume() {
        // Only after pause(); otherwise the result is -1.
        if (isPaused()) {
            paused = false;
            return continueStreamTransmission(RecorderManager.getInstance().getPlayers());
        }
        return -1;
    }

    private void handleVideoEncodeMessage(Message msg) {
        if (isRecording()) {
            int nEcodeResultOrNotifyStaus = 0;
            // The lock is held for the whole native encode, blocking sendFrame until it returns.
            synchronized (lock) {
                if (msg.what == MSG_WHAT_RECORD_VIDEO_FRAME) {
                    // Rebuilds the 64-bit timestamp split by sendFrame. The mask stops sign
                    // extension: for 0x180000000, arg2 is 0x80000000 (negative as an int), and
                    // without the mask the high word would be overwritten.
                    long timestamp = (long) msg.arg1 << 32 | (long) (msg.arg2 & 0xFFFFFFFFL);
                    FrameData data = (FrameData) msg.obj;
                    // A frame message with no data still encodes, passing no textures, a zero
                    // filter value and a zero size.
                    if (data == null) {
                        boolean isMirrorFormCoreEngine = RecorderManager.getInstance().isMirror();
                        boolean slimming = RecorderManager.getInstance().pushing;
                        float beautyLevel = RecorderManager.getInstance().getBeautyLevel();
                        nEcodeResultOrNotifyStaus = videoTextureEncodeAndTransmit(timestamp,
                                isMirrorFormCoreEngine,
                                null,
                                null,
                                0.0D,
                                null,
                                0,
                                0,
                                0,
                                null,
                                slimming,
                                beautyLevel
                        );
                    } else {
                        nEcodeResultOrNotifyStaus = videoTextureEncodeAndTransmit(timestamp,
                                RecorderManager.getInstance().isMirror(),
                                data.textureIds,
                                data.textureSizes,
                                data.rotation,
                                data.matrix,
                                RecorderManager.getInstance().getFilterValue(),
                                data.width,
                                data.height,
                                data.renderer,
                                RecorderManager.getInstance().pushing,
                                RecorderManager.getInstance().getBeautyLevel()
                        );
                    }
                } else {
                    // MSG_WHAT_RECORD_VIDEO encodes the preview bytes handed over by
                    // setPreviewData.
                    nEcodeResultOrNotifyStaus = videoEncodeAndTransmit();
                }
            }

            // Results are handled outside the lock, so stopping and broadcasting do not block
            // frame posts.
            handleVideoResult(nEcodeResultOrNotifyStaus);

        }
    }

    private void handleVideoResult(int nEcodeResultOrNotifyStaus) {
        // Zero or below means failure; positive values only refresh progress.
        if (nEcodeResultOrNotifyStaus <= 0) {
            CameraLog.writeLog("handleVideoEncodeOrNotify--nEcodeResultOrNotifyStaus <= 0:" + nEcodeResultOrNotifyStaus);
            int livecode = nEcodeResultOrNotifyStaus;
            RecordError error = findError(nEcodeResultOrNotifyStaus);
            String errorMsg;
            if (error != null) {
                errorMsg = error.message;
                livecode = error.appResult;
                CameraLog.writeLog("handleVideoEncodeOrNotify->" + livecode + "---kei" + error.message);
            } else {
                // An unknown code becomes -10 for live push or -1 for local recording. Other types
                // keep the raw code.
                if (recordType == 1) {
                    livecode = -10;
                    errorMsg = "推送直播数据失败！";
                } else if (recordType == 2) {
                    livecode = -1;
                    errorMsg = "本地录制失败！";
                } else {
                    errorMsg = "";
                }
                CameraLog.writeLog("handleVideoEncodeOrNotify-live>" + livecode + "---kei" + errorMsg);
            }
            // 0 is never reported as a failure code; type 3 with raw 0 reports -1.
            if (livecode == 0) {
                livecode = -1;
            }
            // Stops directly on this worker, skipping stopRecord's status broadcast, because the
            // result is sent to the callback and broadcast with result and result_info extras just
            // below.
            stopRecord(true);
            sendResult(livecode);
            Intent intent = BroadcastHelper.buildResultIntent(recorderId, recordType);
            intent.putExtra("result", livecode);
            intent.putExtra("result_info", errorMsg);
            context.sendBroadcast(intent);
        } else {
            if (recordType == 1
                    || recordType == 2) {
                // 更新已推送时长与帧率
                RecorderManager.getInstance().updateProgress(getRecordUploadedTime(), getRecordFps());
            }
        }
    }

    void sendFrame(long timestamp, FrameData data) {
        synchronized (lock) {
            if (recording && workerHandler != null) {
                // Only the newest frame stays queued; the timestamp's high and low 32 bits travel
                // in arg1 and arg2.
                workerHandler.removeMessages(MSG_WHAT_RECORD_VIDEO_FRAME);
                workerHandler.obtainMessage(MSG_WHAT_RECORD_VIDEO_FRAME
                        , (int) (timestamp >> 32)
                        , (int) (timestamp)
                        , data).sendToTarget();
            }
        }
    }

    /*音频编码*/
    int encodeAudio(byte[] bytes) {
        // Sample rate 0, full volume and no discarding.
        return nativeAudioBytesEncodeAndTransmit(0, bytes, 1.0f, 0, 0);
    }

    /* 外部音频串流数据*/
    int encodeAudioData(int sampleRate, byte[] bytes, float vol, int disCarDAcNumbers, int currentDiscardNumbers) {
        // A non-positive sample rate returns -1 without calling the native side.
        if (sampleRate > 0) {
            return nativeAudioBytesEncodeAndTransmit(sampleRate, bytes, vol, disCarDAcNumbers, currentDiscardNumbers);
        } else {
            return -1;
        }
    }
    //</editor-fold>

    //<editor-fold desc="HandleMessage">
    @Override
    public boolean handleMessage(Message msg) {
        try {
            // After release() clears workerHandler, messages still in the queue are ignored,
            // except a queued stop request.
            if (workerHandler != null || msg.what == MSG_WHAT_STOP_RECORD) {
                switch (msg.what) {
                    case MSG_WHAT_RECORD_VIDEO:
                    case MSG_WHAT_RECORD_VIDEO_FRAME:
                        handleVideoEncodeMessage(msg);
                        break;

                    case MSG_WHAT_ENCODE_START_RECORD_VIDEO:
                        // String.valueOf turns a null obj into the text "null" instead of
                        // throwing.
                        startRecording(String.valueOf(msg.obj));
                        break;

                    case MSG_WHAT_STOP_RECORD:
                        CameraLog.writeLog("handleMessage->MSG_WHAT_STOP_RECORD" + (MSG_WHAT_STOP_RECORD));
                        // arg1 1 comes from requestStop(false) and suppresses the status
                        // broadcast.
                        stopRecord(msg.arg1 == 1);
                        break;

                    case MSG_WHAT_READ_LIVE_UPLOADED_TIME:
                        CameraLog.writeLog("handleMessage->MSG_WHAT_READ_LIVE_UPLOADED_TIME" + (MSG_WHAT_READ_LIVE_UPLOADED_TIME));
                        // Passing 1 takes the success branch, so only the progress is refreshed.
                        handleVideoResult(1);
                        workerHandler.removeMessages(MSG_WHAT_READ_LIVE_UPLOADED_TIME);
                        // Keeps polling every 20 ms until recording ends; requestStop removes
                        // pending polls.
                        if (isRecording()) {
                            Message progressMsg = workerHandler.obtainMessage(MSG_WHAT_READ_LIVE_UPLOADED_TIME);
                            workerHandler.sendMessageDelayed(progressMsg, 20);
                        }
                        break;
                    default:
                        CameraLog.writeLog(toString() + "handleMessage-default" + msg.what);
                }
            }
        } catch (Exception e) {
            // Exceptions are logged and the message still counts as handled; returning true keeps
            // the Handler from processing it again.
            CameraLog.writeLog(toString() + "Check handler" + msg.what + "," + e.getMessage());
            LogUtil.e("Recorder", "Check handler" + msg.what + "," + e.getMessage());
        }
        return true;
    }
    //</editor-fold>

    //<editor-fold desc="Callback">
    private void sendResult(int status) {
        if (callbackHandler != null) {
            // arg1 carries the record type and arg2 the app status.
            callbackHandler.obtainMessage(1, recordType, status).sendToTarget();
        }
    }
    //</editor-fold>

    //<editor-fold desc="Error">

    /**
     * find error code
     *
     * @param code errorcode
     * @return recored error
     */
    public static RecordError findError(int code) {
        int ext = 0;
        int scode = 0;
        // 低 16 位为错误号，其余高位为出错行号
        if (code < -65535) {
            scode = -code;
            ext = scode >> 16;
            scode = scode & 0xFFFF;
        }
        for (int i = 0; i < errorTable.length; ++i) {
            if (errorTable[i].errorCode == scode) {
                LogUtil.e("Recorder", String.format("errorLine:%d,errorNo:%d,appResult:%d", ext
                        , errorTable[i].errorCode, errorTable[i].appResult));
                return errorTable[i];
            }
        }
        // Unknown codes return null, so callers fall back to their own default codes.
        return null;
    }

    public static native int apiIsRDEncyptVideo(String fileName);

    public static native int apiRDVideoEncypt(String fileName);

    //</editor-fold>

    //<editor-fold desc="Native Code">
    private native void setCustomData(Bitmap bitmap, byte[] drawLayers);

    public native int updateOSD(Bitmap firstLayer, float screenScaleX, float screenScaleY, float x, float y);

    /**
     * 音频降噪级别
     */
    public native int setAudioNsLevel(int level);

    public native int setAudioFilter(int ordinal);

    public native int setAudioDiscardTime(int discardedSamples);

    public native int setAudioMute(boolean mute);

    private native void setCameraPreviewData(byte[] data);

    private native int initializeTransmit(long handle);

    private native int startStreamTransmission(String streamInfo, final int colorFormat, long obj, RdMediaPlayer[] numpad, int format);

    private native int videoEncodeAndTransmit();

    private native int videoTextureEncodeAndTransmit(long timestamp
            , final boolean mirror
            , int[] textureIds
            , int[] textureSizes
            , double rotation
            , float[] matrix
            , int filterValue
            , int width
            , int height, GL2Renderer renderer
            , boolean slimming
            , float beautyLevel);

    public native int audioEncodeAndTransmit(short[] data, int nLen);

    private native int nativeAudioBytesEncodeAndTransmit(int sampleRate, byte[] data, float vol, int disCarDAcNumbers, int currentDiscardNumbers);

    /**
     * Feature codes used here: 2 audio, 3 video, 5 encode mode, 6 mirror, 7 hardware flag, 8
     * release, 9 bit rate, 10 front mirror, 11 resolution, 12 prepare, 13 start, 14 finish.
     */
    private native int applyFeature(int code, int[] data);

    /**
     * pause() and resume() call these two with the manager's players.
     */
    public native int pauseStreamTransmission(RdMediaPlayer[] player);

    public native int continueStreamTransmission(RdMediaPlayer[] player);

    public native void onBind(RdMediaPlayer[] player);

    native int uninitializeTransmit();

    private native int setCountdownTime(long ms);

    private native int stopStreamTransmission(RdMediaPlayer[] player);

    public native void enableMixAudio(boolean e);

    private native void setMixAudioFactor(double currproc);

    /**
     * These two are read only by handleVideoResult, for progress updates after successful encodes.
     */
    private native int getRecordUploadedTime();

    private native int getRecordFps();

    //</editor-fold>
}
