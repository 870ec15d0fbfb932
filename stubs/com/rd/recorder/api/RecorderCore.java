// Stand-in for the video-editing SDK (RD), its recorder API (com.rd.recorder.api): the camera recorder. It keeps the
// settings it is given; the camera and the recording are the engine's work and need its licence
// for the app key, which the stand-in's licence answer always refuses: onPrepare and startRecord
// report the refusal to the app's IRecorderCallBack (status ERROR_NOT_AUTHORIZED).
package com.rd.recorder.api;

import android.content.Context;
import android.util.Log;
import android.widget.RelativeLayout;

import com.rd.recorder.ICameraZoomHandler;

public class RecorderCore {
    /** The recorder's licence refused the camera. */
    public static final int ERROR_NOT_AUTHORIZED = -1;
    private static final String TAG = "RecorderCore";
    /** The licence server's refusal (the text of RdAuth.AUTH_NONACTIVATED_STR). */
    private static final String NOT_ACTIVATED = "This feature is not yet available!";

    private static boolean debug;
    private static String appKey;
    private static RecorderConfig config = new RecorderConfig();
    private static IRecorderCallBack callBack;
    private static IRecorderPreivewCallBack previewCallBack;
    private static IRecorderTextureCallBack textureCallBack;
    private static ICameraZoomHandler zoomHandler;
    private static boolean faceU;
    private static boolean beautify;
    private static boolean faceFront;
    private static String colorEffect;

    public static void setDebugable(boolean debuggable) {
        debug = debuggable;
    }

    /** Takes the app key and signature the licence is checked for. */
    public static void initialize(Context context, String key, String signature, String runtimeDir, String authDir) {
        appKey = key;
        if (debug) {
            Log.d(TAG, "initialize, licence: " + checkLicence());
        }
    }

    /** The licence server's answer for the app key: null when licensed; the stand-in always refuses. */
    private static String checkLicence() {
        return NOT_ACTIVATED;
    }

    public static void setEncoderConfig(RecorderConfig recorderConfig) {
        config = recorderConfig;
        beautify = recorderConfig.isEnableBeautify();
        faceFront = recorderConfig.isEnableFront();
    }

    public static void setCameraZoomHandler(ICameraZoomHandler handler) {
        zoomHandler = handler;
    }

    public static void setPreviewCallBack(IRecorderPreivewCallBack callback) {
        previewCallBack = callback;
    }

    public static void setTextureCallBack(IRecorderTextureCallBack callback) {
        textureCallBack = callback;
    }

    public static void enableFaceU(boolean enable) {
        faceU = enable;
    }

    /** Opens the camera preview in the layout; the result comes to callback.onPrepared. */
    public static void onPrepare(RelativeLayout previewLayout, IRecorderCallBack callback) {
        callBack = callback;
        String refusal = checkLicence();
        if (refusal != null) {
            callback.onPrepared(ERROR_NOT_AUTHORIZED, refusal);
        }
    }

    public static void startRecord(String videoPath, String audioPath, double speed) {
        String refusal = checkLicence();
        if (refusal != null && callBack != null) {
            callBack.onRecordFailed(ERROR_NOT_AUTHORIZED, refusal);
        }
    }

    public static void stopRecord() {
    }

    public static boolean isRecording() {
        return false;
    }

    public static boolean isPreparing() {
        return false;
    }

    public static void recycleCameraView() {
    }

    public static void switchCamera() {
        faceFront = !faceFront;
    }

    public static boolean isFaceFront() {
        return faceFront;
    }

    /** @return whether the flash was switched; there is no open camera, so false */
    public static boolean setFlashMode(boolean on) {
        return false;
    }

    public static boolean getFlashMode() {
        return false;
    }

    public static boolean isSupportBeautify() {
        return true;
    }

    public static void enableBeautify(boolean enable) {
        beautify = enable;
    }

    public static boolean isBeautifyEnabled() {
        return beautify;
    }

    public static void setColorEffect(String effect) {
        colorEffect = effect;
    }

    /** Moves from one colour effect to the next by the given fraction (a swipe). */
    public static void setColorEffect(String from, String to, double fraction) {
        colorEffect = fraction < 0.5 ? from : to;
    }

    public static void cameraAutoFocus() {
    }

    /** Stops following the device orientation. */
    public static void UnnableOrientation() {
    }

    public static void unRegisterReceiver() {
    }

    public static void onExit(Context context) {
        callBack = null;
        previewCallBack = null;
        textureCallBack = null;
        zoomHandler = null;
    }
}
