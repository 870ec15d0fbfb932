/*
 * Runs a camera preview, local file recording and RTMP/RTSP live pushing through one process-wide
 * instance. attachView builds a recorder view inside a parent layout and registers a
 * BroadcastHelper listener, which relays recorder broadcasts to the app's IRecorderCallBack and
 * drives reconnection. startRecord sends its target to one of three paths: local path recording, a
 * direct URL push, or a uid lookup whose push address comes back through a second broadcast
 * receiver. The int state picks the backend: 0 after attachView uses recorderView, 2 after
 * getCustomSource uses liveRecorder, and -1 before either or after exit. Two main-thread
 * runnables, a 60-second keep-alive and a 15-second forced exit during reconnects, share
 * liveRunning, liveId and liveUrl with the listener and the start/stop methods.
 */
package com.seltavio.recorder;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rd.auth.LiveUtils;
import com.rd.auth.RdAuth;
import com.rd.http.AsyncHttpResponseHandler;
import com.rd.ireader.ExImageReader;
import com.rd.lib.utils.CoreUtils;
import com.rd.lib.utils.CpuInfoReader;
import com.rd.lib.utils.DeviceSupportUtils;
import com.rd.lib.utils.LogUtil;
import com.rd.lib.utils.ThreadPoolUtils;
import com.rd.recorder.api.AudioFilter;
import com.rd.recorder.api.AutoFocusCallback;
import com.rd.recorder.api.ICameraPreviewer;
import com.rd.recorder.api.IRecorderCallBack;
import com.rd.recorder.api.IRecorderCallBackShot;
import com.rd.recorder.api.IRecorderPreivewCallBack;
import com.rd.recorder.api.IRecorderSourceCustom;
import com.rd.recorder.api.IRecorderTextureCallBack;
import com.rd.recorder.api.RecorderConfig;
import com.seltavio.recorder.AudioConfig;
import com.seltavio.recorder.FrameConfig;
import com.seltavio.recorder.CameraLog;
import com.seltavio.recorder.PathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecorderManager {

    /**
     * Created on the first get() call and returned by every later call; exit tears down its state
     * but keeps the instance.
     */
    private static RecorderManager instance;

    public static RecorderManager get() {
        if (instance == null) {
            instance = new RecorderManager();
        }
        return instance;
    }

    private RelativeLayout parentLayout;
    private RecorderView recorderView;
    private String liveUrl;
    /**
     * Selects the recording backend: -1 means none (initial value, and set again by exit), 0 means
     * recorderView (set by attachView), 2 means liveRecorder (set by getCustomSource).
     */
    private int state = -1;
    private Context context;

    private IRecorderCallBack recorderCallBack;

    /**
     * Bound to the main looper, so the keep-alive and forced-exit runnables and the notifyPrepared
     * callback all run on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private OSDBuilder osdBuilder;
    private Class<?> osdClass;


    private BroadcastHelper listener = null;

    /**
     * Set from startLive's screenShot argument. When a push begins with it set, a screenshot is
     * taken; the resulting onScreenShot clears it and passes the file to checkLocalFile for upload
     * instead of to the app callback.
     */
    private boolean shotPending = false;
    /**
     * Passed as the screenShot flag to startLive when a uid lookup succeeds, so by default a push
     * started from a uid takes one screenshot on its first begin.
     */
    boolean autoStart = true;
    /**
     * True only after startPathRecord, that is, for a local file recording; resetState clears it.
     * It gates getCurrentTime and getDuration, stops the keep-alive from reporting reconnection,
     * and makes reconnect report failure instead of retrying.
     */
    boolean liveStarted = false;
    private IAnchor anchor;
    private String liveId;
    /**
     * True for a push started from a URL or from a successful uid response. onLiveRecordBegin
     * reports onRecordBegin only while it is set and clears it afterwards. reconnect also clears
     * it, so the next begin is reported as a reconnect through onInfo.
     */
    boolean fromUrl = false;
    String chatRoomId = null;
    private boolean debugEnabled;


    /**
     * Action string used both for the IntentFilter in startRecord and for the match in
     * rtmpReceiver, so the two must stay identical.
     */
    private final String pushAction = "thisrdjnirtmp推流地址";

    /**
     * 接收获取到的推流地址
     */
    private BroadcastReceiver rtmpReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the push action is handled. The response JSON in the "pushrtmpdata" extra goes
            // to parseLiveResponse, and the receiver then unregisters itself, so each uid request
            // takes one response; startRecord registers it again for every request.
            if (intent.getAction().equals(pushAction)) {
                parseLiveResponse(intent.getStringExtra("pushrtmpdata"));
                context.unregisterReceiver(rtmpReceiver);
            }
        }
    };
    private String appKey;
    private String appSecret;
    private String channel;
    /**
     * Makes reconnect send the preparing broadcast and report reconnection to LiveUtils only on
     * the first attempt of an outage. It is set again on a -10 failure and in resetState, and
     * cleared by stopLive, startPathRecord and the first reconnect.
     */
    private boolean reconnectFirst = true;
    //需要重连标识
    private boolean liveRunning = false;


    /**
     * Besides storing the flag, this toggles LogUtil debug output for the whole library.
     */
    public void setDebugEnabled(boolean enableLog) {
        this.debugEnabled = enableLog;
        LogUtil.enableDebug(debugEnabled);
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }


    /**
     * Below JELLY_BEAN_MR2 the result is always a PreviewRecorder. Otherwise it is a
     * CameraRecorder, but when the target SDK is 23+ on an M+ device, storage, camera and audio
     * permissions must all be granted first. If any is missing, onPermissionFailed(-101) gets a
     * message that lists the missing ones, and recorderView is left as it was (null after release
     * or exit). For example, with camera and audio missing the message names both, joined by the
     * separator.
     */
    private RecorderView createRecorder(final Context context) {

        if (CoreUtils.hasJELLY_BEAN_MR2()) {
            if (CoreUtils.getTargetSdk(context) >= 23) {
                if (CoreUtils.hasM()) {
                    boolean hasMisson = false;
                    StringBuffer sb = new StringBuffer();
                    sb.append("未获得");
                    // Storage is checked with checkCallingOrSelfPermission, while camera and audio
                    // use checkSelfPermission.
                    if ((PackageManager.PERMISSION_GRANTED != context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE"))) {
                        hasMisson = true;
                        sb.append("存储");
                    }
                    if (PackageManager.PERMISSION_GRANTED != context.checkSelfPermission(Manifest.permission.CAMERA)) {
                        // The separator is added only after an earlier item, so when only audio is
                        // missing the message is the prefix plus audio, with no leading separator.
                        if (hasMisson) {
                            sb.append("、");
                        }
                        sb.append("相机");
                        hasMisson = true;
                    }
                    if (PackageManager.PERMISSION_GRANTED != context.checkSelfPermission(Manifest.permission.RECORD_AUDIO)) {
                        if (hasMisson) {
                            sb.append("、");
                        }
                        sb.append("录音");
                        hasMisson = true;
                    }
                    if (hasMisson) {
                        if (recorderCallBack != null) {
                            sb.append("权限，前往系统设置打开权限");
                            recorderCallBack.onPermissionFailed(-101, sb.toString());
                        }
                    } else {
                        recorderView = new CameraRecorder(context, customTag);
                    }
                } else {
                    recorderView = new CameraRecorder(context, customTag);
                }
            } else {
                recorderView = new CameraRecorder(context, customTag);
            }
        } else {
            recorderView = new PreviewRecorder(context);
        }
        return recorderView;
    }

    /**
     * 在rlParent中创建预览
     */
    public void attachView(RelativeLayout rlParent, IRecorderCallBack recorderCallBack) {
        // A null parent is only logged: the callback, state and receiver are left untouched.
        if (rlParent == null) {
            Log.e("onPrepare", "rlParent is null");
            return;
        }

        this.recorderCallBack = recorderCallBack;
        this.parentLayout = rlParent;
        // Any earlier preview view is removed before the new recorder view is added.
        this.parentLayout.removeAllViews();

        createRecorder(rlParent.getContext());
        // recorderView can be null here when permissions are missing. The view is then not added,
        // but the listener is still registered and state still becomes 0.
        if (recorderView != null) {
            ViewGroup.LayoutParams par = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.parentLayout.addView(recorderView, par);
        }

        // Created here so addPlayer and refreshPlayers have a list even before any player is
        // added.
        if (players == null) {
            players = new ArrayList<>();
        }


        // The listener is built once and reused by later attaches until exit sets it to null.
        initListener();

        // Registration happens only when a callback is given, and always on the application
        // context. receiverRegistered lets unregisterReceiver2 know there is something to
        // unregister.
        if (this.recorderCallBack != null) {
            receiverRegistered = true;
            registerAppReceiver(this.parentLayout
                    .getContext()
                    .getApplicationContext(), listener, new IntentFilter("com.rd.recorder.RECORDER_MESSAGE"));
        }
        state = 0;
    }

    private static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33 (TIRAMISU) a dynamically registered receiver must state whether it is
        // exported; these broadcasts are internal, so it is registered as not exported. Before
        // that, only senders holding the app's own signature permission reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter,
                    context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }



    /**
     * Recycles the view, clears the parent and unregisters the listener. It leaves state, the
     * callback, the listener object and all live fields alone, which exit clears instead.
     */
    public void release() {
        if (recorderView != null) {
            recorderView.recycle();
            recorderView = null;
        }

        if (parentLayout != null) {
            parentLayout.removeAllViews();
            this.unregisterReceiver2();
        }
    }

    /**
     * Resumes the preview when the view exists and is either not started or has no live URL, so an
     * active URL push is not disturbed.
     */
    public void restartIfNeeded() {
        if (recorderView != null && (!recorderView.isStarted() || TextUtils.isEmpty(liveUrl))) {
            recorderView.resumePreview();
        }
    }

    /**
     * 初始化Broadcast
     */
    private void initListener() {
        if (listener == null) {
            listener = new BroadcastHelper() {

                // lastStatusValue is the highest totalTime forwarded so far, so status reports
                // only move forward; begin and failure events reset it so a new session starts
                // again from zero. lastSuccessTime is the wall-clock time of the last live begin
                // and is used to compute delay.
                long lastStatusValue = 0, lastSuccessTime = 0;

                @Override
                public void onStart(Context context) {

                }

                @Override
                public void onScreenShot(Context context, int status, String path) {
                    // A screenshot requested by a live begin is used up here and uploaded through
                    // checkLocalFile. Any other screenshot goes only to callbacks that implement
                    // IRecorderCallBackShot.
                    if (shotPending) {
                        shotPending = false;
                        checkLocalFile(path);
                    } else {
                        if (recorderCallBack != null && recorderCallBack instanceof IRecorderCallBackShot) {
                            ((IRecorderCallBackShot) recorderCallBack).onScreenShot(status, path);
                        }
                    }
                }

                @Override
                public void onLocalRecordFailed(Context context, int result, String reason) {
                    CameraLog.writeLog(toString() + "onLocalRecordFailed->" + result + ",.,," + reason);
                    lastStatusValue = 0;
                    if (recorderCallBack != null) {
                        recorderCallBack.onRecordFailed(result, reason);
                    }
                }

                @Override
                public void onRecordInfo(Context context, int duration, String uri) {

                }

                @Override
                public void onLocalRecordEnd(Context context, int duration, String uri) {
                    if (recorderCallBack != null) {
                        recorderCallBack.onRecordEnd(duration, uri);
                    }
                }

                @Override
                public void onLocalRecordBegin(Context context, int duration, String message) {
                    lastStatusValue = 0;
                    if (recorderCallBack != null) {
                        recorderCallBack.onRecordBegin(duration, message);
                    }
                }

                @Override
                public void onLiveRecordFailed(Context context, int status, String uri) {

                    // Every live event cancels a pending forced exit, because the push has
                    // responded within the reconnect window.
                    mainHandler.removeCallbacks(forcedExitRunnable);
                    lastSuccessTime = lastStatusValue = 0;
                    // checkNetworkInfo returning 0 is treated as having no network throughout this
                    // listener.
                    int net = CoreUtils.checkNetworkInfo(context.getApplicationContext());
                    if (status == -10 && net == 0) {
                        uri = "网络断开,直播已中断!";
                    }
                    // With no network the live always ends with a failure report. With network,
                    // only status -10 retries. Example: -10 with no anchor calls LiveHelper.reset
                    // and reconnect; if reconnect returns -1 the live ends and onRecordFailed gets
                    // the original status, otherwise nothing is reported.
                    if (net == 0) {
                        stopLive(true);
                        if (recorderCallBack != null) {
                            recorderCallBack.onRecordFailed(status, uri);
                        }
                    } else {
                        if (status == -10) {
                            reconnectFirst = true;
                            LiveHelper.reset();
                            boolean skip = anchor == null ? true : false;
                            if (skip) {
                                if (LiveHelper.reconnect() == -1) {
                                    stopLive(true);
                                    if (recorderCallBack != null) {
                                        recorderCallBack.onRecordFailed(status, uri);
                                    }
                                }
                                return;
                            }
                            // With an anchor set, the retry runs on the thread pool, where
                            // RetryRunnable asks anchor.canRepush before reconnecting.
                            ThreadPoolUtils.execute(new RetryRunnable(status, uri));
                        } else {
                            stopLive(true);
                            if (recorderCallBack != null) {
                                recorderCallBack.onRecordFailed(status, uri);
                            }
                        }
                    }
                }

                // Keeps the original status and reason so that a failure after a failed reconnect
                // reports them. When canRepush returns false nothing happens at all: no stop and
                // no callback.
                class RetryRunnable implements Runnable {
                    private int result;
                    private String reason;

                    public RetryRunnable(int status, String reason) {
                        this.result = status;
                        this.reason = reason;
                    }

                    @Override
                    public void run() {
                        if (anchor.canRepush()) {
                            if (LiveHelper.reconnect() == -1) {
                                stopLive(true);
                                if (recorderCallBack != null) {
                                    recorderCallBack.onRecordFailed(result, reason);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onLiveRecordEnd(Context context, int duration, String uri) {
                    mainHandler.removeCallbacks(forcedExitRunnable);
                    CameraLog.writeLog(toString() + "onLiveRecordEnd" + duration + ",.,," + uri);
                    if (recorderCallBack != null) {
                        recorderCallBack.onRecordEnd(duration, uri);
                    }
                }

                @Override
                public void onMessage(int result, String reason) {
                    mainHandler.removeCallbacks(forcedExitRunnable);

                    // Code -23 ends the live session. Every message, including -23, is still
                    // passed on to RecorderCallBackExt.onInfo.
                    if (result == -23) {
                        stopLive(true);
                    }
                    if (recorderCallBack != null && recorderCallBack instanceof RecorderCallBackExt) {
                        ((RecorderCallBackExt) recorderCallBack).onInfo(result, reason);
                    }
                }

                @Override
                public void onError(int result, String reason) {
                    mainHandler.removeCallbacks(forcedExitRunnable);

                    // Errors always end the live session with stopLive(true) before onRecordFailed
                    // is called.
                    CameraLog.writeLog(toString() + "onError->" + result + ",.,," + reason);
                    stopLive(true);
                    if (recorderCallBack != null) {
                        recorderCallBack.onRecordFailed(result, reason);
                    }
                }

                @Override
                public void onCamera(int result, String reason) {
                    mainHandler.removeCallbacks(forcedExitRunnable);
                    if (recorderCallBack != null) {
                        recorderCallBack.onCamera(result, reason);
                    }
                }

                @Override
                public void onInit() {

                }

                /**
                 * 推流直播
                 */
                @Override
                public void onLiveRecordBegin(Context context, int status, String reason) {
                    // status >= 1 means the push started. The begin time is recorded so
                    // onGetRecordStatus can compute delay from it.
                    mainHandler.removeCallbacks(forcedExitRunnable);
                    lastSuccessTime = System.currentTimeMillis();
                    lastStatusValue = 0;

                    // The screenshot is saved to a new jpg path at quality 60, with the preview
                    // height passed as the width and the preview width as the height.
                    if (shotPending) {
                        String path = PathUtil.createFilePath("jpg");
                        FrameConfig config = cameraConfig.getFrameConfig();
                        takeScreenShot(true, path, config.getPreviewHeight(), config.getPreviewWidth(), 60);
                    }

                    // A successful begin is reported as onRecordBegin for a push started from a
                    // URL or uid. A begin after reconnect (fromUrl cleared) is reported as
                    // onInfo(3) to RecorderCallBackExt callbacks only.
                    if (status >= 1) {
                        if (fromUrl) {
                            if (null != recorderCallBack) {
                                recorderCallBack.onRecordBegin(status, reason);
                            }
                        } else if ((recorderCallBack != null && recorderCallBack instanceof RecorderCallBackExt)) {
                            ((RecorderCallBackExt) recorderCallBack).onInfo(3, "重连成功!");
                        }
                    } else {
                        //重连失败
                        int net = CoreUtils.checkNetworkInfo(context.getApplicationContext());
                        // Offline failures get a generic network-lost reason, replaced by a
                        // status-specific one for -10 and -8. With network, the reason from the
                        // broadcast is kept.
                        if (net == 0) {
                            reason = "网络断开,直播已中断!";
                        }
                        if (status == -10) {
                            if (net == 0) {
                                reason = "网络断开,无法直播!";
                            }
                        } else if (status == -8) {
                            if (net == 0) {
                                reason = "网络已断开,无法直播!";
                            }
                        }
                        //无网情况下报错
                        if (net == 0) {
                            //直播网络错误
                            CameraLog.writeLog(toString() + "onLiveRecordBegin" + status + ",.,," + reason + "-UNCONNECTED");
                            // With no network, the failure goes through onRecordBegin with its
                            // negative status, not through onRecordFailed, and the live is not
                            // stopped here.
                            if (null != recorderCallBack) {
                                recorderCallBack.onRecordBegin(status, reason);
                            }
                        } else if (!fromUrl && status == -8) {
                            // A -8 after a reconnect, with network up, retries again under the
                            // same anchor rule as onLiveRecordFailed, and a failed retry here is
                            // not reported. Any other failure with network ends the live with no
                            // callback.
                            boolean skip = anchor != null ? false : true;
                            if (skip) {
                                LiveHelper.reconnect();
                            } else {
                                ThreadPoolUtils.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (anchor.canRepush()) {
                                            LiveHelper.reconnect();
                                        }
                                    }
                                });
                            }
                        } else {
                            stopLive(true);
                        }
                    }
                    // Cleared after the first begin, so later begins in the same session go down
                    // the reconnect branch.
                    if (fromUrl) {
                        fromUrl = false;
                    }
                }

                @Override
                public void onGetRecordStatus(Context context, int totalTime, int currentTime) {
                    // Only increases of totalTime are forwarded. For a push (liveStarted false),
                    // different is the milliseconds since the last begin minus totalTime, clamped
                    // at 0. Example: begin at 1,000,000, now 1,012,500, totalTime 12,000 gives
                    // 500. Local recordings always report 0.
                    if (totalTime > lastStatusValue) {
                        lastStatusValue = totalTime;
                        int different = 0;
                        if (!liveStarted) {
                            int d = (int) (System.currentTimeMillis() - lastSuccessTime - totalTime);
                            different = d > 0 ? d : 0;
                        }
                        if (recorderCallBack != null) {
                            recorderCallBack.onGetRecordStatus(totalTime, currentTime, different);
                        }
                    }
                }
            };
        }
    }

    /**
     * Used only for PreviewRecorder. It sets negative padding on the parent so the preview fills
     * it, and the excess is cropped evenly on both sides. Example: parent 1080x1920, preview
     * 640x480 rotated 90 gives frame 480x640, with ratio 1.333 against 1.778. So r = 480*1920/640
     * = 1440, and the padding is -(1440-1080)/2 = -180 on the left and right.
     */
    private void adjustPreviewPadding() {
        if (recorderView != null
                && recorderView instanceof PreviewRecorder
                && parentLayout != null) {
            int width = parentLayout.getWidth();
            int height = parentLayout.getHeight();
            FrameConfig config = recorderView.getFrameConfig();
            int frameWidth = config.getPreviewWidth(), frameHeight = config.getPreviewHeight();
            // A rotation of 90 or 270 swaps the frame axes before the aspect ratios are compared.
            if (recorderView.getDisplayRotation() % 180 != 0) {
                frameWidth = config.getPreviewHeight();
                frameHeight = config.getPreviewWidth();
            }

            float frameRatio = (float) (frameHeight / (frameWidth + 0.0D));
            float ratio = (float) (height / (width + 0.0D));
            Rect rect = new Rect();
            // A frame that is relatively taller than the parent is fitted to the width and cropped
            // top and bottom; otherwise it is fitted to the height and cropped left and right.
            if (frameRatio > ratio) {
                int r = (int) (width / (frameWidth + 0.0D) * frameHeight);
                int padding = -(r - height) / 2;
                rect.left = 0;
                rect.top = padding;
                rect.right = 0;
                rect.bottom = padding;
            } else {
                int r = (int) ((float) frameWidth * (float) (height / (frameHeight + 0.0D)));
                int padding = -(r - width) / 2;
                rect.left = padding;
                rect.top = 0;
                rect.right = padding;
                rect.bottom = 0;
            }
            parentLayout.setPadding(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    /**
     * Like most accessors below, this forwards to the view and does nothing, or returns a default,
     * when there is no view.
     */
    public void setQuality(int q) {
        if (recorderView != null) {
            recorderView.setQuality(q);
        }
    }

    public boolean isFrontCamera() {
        if (recorderView != null) {
            return recorderView.isFrontCamera();
        }
        return false;
    }

    void updatePadding() {
        adjustPreviewPadding();
    }

    /**
     * 设置美颜开启
     */
    public void setBeautifyEnabled(boolean on) {
        // The beauty setting is stored in the config only when a CameraRecorder exists; otherwise
        // the stored value stays as it was.
        if (recorderView != null && recorderView instanceof CameraRecorder) {
            getLiveConfig().setEnableBeautify(on);
            ((CameraRecorder) recorderView).setBeautifyEnabled(on);
        }
    }

    public boolean isBeautifyEnabled() {
        return getLiveConfig().isEnableBeautify();
    }

    /**
     * Beauty support follows isCamera2Supported, so a PreviewRecorder view reports false.
     */
    public boolean isBeautifySupported() {
        return isCamera2Supported();
    }

    /**
     * Differs from isCamera2Supported only when the view is a PreviewRecorder: this method then
     * falls through to the API-level check instead of returning false.
     */
    public boolean isCamera2Enabled() {
        if (recorderView != null && recorderView instanceof CameraRecorder) {
            return true;
        }
        return CoreUtils.hasJELLY_BEAN_MR2();
    }

    public void setZoomHandler(ICameraZoomHandler zoomHandler) {
        if (recorderView != null) {
            recorderView.setZoomHandler(zoomHandler);
        }
    }

    public boolean isRecording() {
        if (recorderView != null) {
            return recorderView.isRecording();
        }
        return false;
    }

    public boolean isAudioRecording() {
        if (recorderView != null) {
            return recorderView.isAudioRecording();
        }
        return false;
    }

    public boolean setFlash(boolean flash) {
        if (recorderView != null) {
            return recorderView.setFlash(flash);
        }
        return false;
    }

    /**
     * Returns null when there is no view, which is different from the view returning an empty
     * list.
     */
    public List<String> getFilterList() {
        if (recorderView == null) {
            return null;
        }
        return recorderView.getFilterList();
    }

    public void setFilter(String index) {
        if (recorderView != null) {
            recorderView.setFilter(index);
        }
    }

    public void setFilterPath(String filterPath) {
        if (recorderView != null) {
            if (recorderView instanceof CameraRecorder) {
                ((CameraRecorder) recorderView).setFilterPath(filterPath);
            }
        }
    }

    /**
     * 设置预览美颜参数
     */
    public void setPreviewParams(int lightenIntensity, int smoothIntensity, double ruddyIntensity) {
        if (recorderView != null && recorderView instanceof CameraRecorder) {
            ((CameraRecorder) recorderView).setPreviewParams(lightenIntensity, smoothIntensity, ruddyIntensity);
        }
    }

    public void setOverlay(String roate, String filterPath, double tileMode) {
        if (recorderView != null && recorderView instanceof CameraRecorder) {
            ((CameraRecorder) recorderView).setOverlay(roate, filterPath, tileMode);
        }
    }


    /**
     * Shared capture and encode settings, read by the recorder views through getLiveConfig.
     * configureRecorder replaces its frame config.
     */
    private CameraConfig cameraConfig = new CameraConfig();
    /**
     * Set by setAckEnabled and cleared by exit; this class only stores it.
     */
    boolean ackEnabled = false;

    /**
     * The app context must be stored before CoreUtils.init and before checkAuth, which uses it.
     * Native libraries load on JellyBean+ before auth, and ExImageReader's native init runs on
     * KitKat+. The cache directory is set whatever the auth result is. startRecord depends on the
     * context stored here.
     */
    public boolean initialize(Context context, String appKey, String appSecret, String cacheDir, String channel) {
        this.context = context.getApplicationContext();
        this.channel = channel;
        CoreUtils.init(this.context);
        CpuInfoReader.readCpuAllInfo();

        if (CoreUtils.hasJellyBean()) {
            loadLibraries();
        }

        boolean isAuth = this.checkAuth(appKey, appSecret);
        PathUtil.setCacheDir(cacheDir);
        if (CoreUtils.hasKitKat()) {
            ExImageReader.native_init();
        }
        return isAuth;
    }

    private boolean checkAuth(String appKey, String appSecret) {
        // An empty key or secret fails without storing anything and without initializing RdAuth.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            Log.e("Manager->checkAuth", "appkey or appSecret is null");
            return false;
        }
        this.appKey = appKey;
        // The stored secret, which is what LiveUtils receives, keeps at most 32 characters;
        // RdAuth.init receives the full argument. Example: a 40-character secret is stored as its
        // first 32 characters.
        this.appSecret = appSecret.length() > 32 ? appSecret.substring(0, 32) : appSecret;
        RdAuth.init(this.context, appKey, appSecret, channel);
        // 存在okhttp时才初始化直播
        try {
            Class.forName("okhttp3.OkHttpClient");
            LiveUtils.initApp(context, this.appKey, this.appSecret);
        } catch (Exception e) {
        }
        return true;
    }

    /**
     * The class and the builder are mutually exclusive, and the last setter wins. Because the
     * builder is cleared first, OSD ends up enabled exactly when cls is non-null.
     */
    public void setOsdClass(Class<?> cls) {
        this.osdBuilder = null;
        this.osdClass = cls;
        if (recorderView != null) {
            if (osdClass == null && osdBuilder == null) {
                //清除
                recorderView.setOsdEnabled(false);
            } else {
                recorderView.setOsdEnabled(true);
            }
        }
    }

    public void setOsdBuilder(OSDBuilder osdBuilder) {
        this.osdClass = null;
        this.osdBuilder = osdBuilder;
        if (recorderView != null) {
            if (this.osdBuilder != null) {
                recorderView.setOsdEnabled(true);
            } else {
                recorderView.setOsdEnabled(false);
            }
        }
    }

    /**
     * True only when an OSD source is configured and a view exists to draw it.
     */
    public boolean isOsdReady() {
        if (osdClass != null) {
            return recorderView != null;
        }
        if (osdBuilder != null) {
            return recorderView != null;
        }
        return false;
    }

    public boolean hasOsd() {
        if (osdClass != null) {
            return true;
        }
        if (osdBuilder != null) {
            return true;
        }
        return false;
    }

    /**
     * A configured class is instantiated through its public (Context) constructor on every call,
     * so each call makes a new object; if that fails, the error is printed and null is returned. A
     * builder is returned as is.
     */
    OSDBuilder createOsd(Context context) {

        if (osdClass != null) {
            try {
                return (OSDBuilder) osdClass.getConstructor(Context.class).newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        } else if (osdBuilder != null) {
            return osdBuilder;
        }
        return null;

    }

    /**
     * Returns only a builder set with setOsdBuilder, never an instance of the OSD class.
     */
    OSDBuilder getOsd() {
        if (this.osdBuilder != null) {
            return osdBuilder;
        }
        return null;
    }

    /**
     * A temporary CameraConfig turns the RecorderConfig into frame and audio values.
     * configureRecorder then installs a new FrameConfig built from those values on the shared
     * config, and the flags and audio parameters are copied after it. A null config is ignored.
     */
    public void applyConfig(RecorderConfig recorderConfig) {
        if (recorderConfig != null) {
            CameraConfig cfg = new CameraConfig();
            getLiveConfig().setRecorderConfig(recorderConfig);
            cfg.setRecorderConfig(recorderConfig);
            FrameConfig frameConfig = cfg.getFrameConfig();
            configureRecorder(frameConfig.getOutputWidth(), frameConfig.getOutputHeight(), frameConfig.getFps(), frameConfig.getBitrate(), recorderConfig.isEnableHW(), recorderConfig.getKeyFrameTime());
            getLiveConfig().setEnableFront(recorderConfig.isEnableFront());
            getLiveConfig().setEnableBeautify(recorderConfig.isEnableBeautify());
            getLiveConfig().setEnableFrontMirror(recorderConfig.isEnableFrontMirror());
            getLiveConfig().setEnableAutoFocus(recorderConfig.isEnableAutoFocus());
            getLiveConfig().setEnableAutoFocusRecording(recorderConfig.isEnableAutoFocusRecording());
            AudioConfig audioConfig = cfg.getAudioConfig();
            getLiveConfig().setAudioEncodingParameters(audioConfig.getNumChannels(),
                    audioConfig.getInSamplerate(),
                    audioConfig.getBitrate());
        }
    }

    /**
     * fps is capped at 30. On JELLY_BEAN_MR2+ a non-square output uses a 1280x720 preview on
     * KitKat+ and 640x480 otherwise, a square output uses 640x480, and the output keeps the
     * requested size. Example: 720x1280 on KitKat gives preview 1280x720 and output 720x1280.
     * Below JELLY_BEAN_MR2 the output is forced to the 640x480 preview.
     */
    private void configureRecorder(int reqWidth, int reqHeight,
                                   int fps, int bitrate,
                                   boolean enableHardware, int keyframe) {
        FrameConfig frameConfig = new FrameConfig();
        frameConfig.setFps(Math.min(30, fps));
        frameConfig.setBitrate(bitrate);
        frameConfig.setKeyFrameTime(keyframe);
        if (CoreUtils.hasJELLY_BEAN_MR2()) {
            if (reqHeight != reqWidth) {
                if (CoreUtils.hasKitKat()) {
                    frameConfig.setPreviewSize(1280, 720);
                } else {
                    frameConfig.setPreviewSize(640, 480);
                }
            } else {
                frameConfig.setPreviewSize(640, 480);
            }
            frameConfig.setOutputSize(reqWidth, reqHeight);
        } else {
            frameConfig.setPreviewSize(640, 480);
            frameConfig.setOutputSize(frameConfig.getPreviewWidth(), frameConfig.getPreviewHeight());
        }

        //设置编码器
        cameraConfig.setFrameConfig(frameConfig);
        //判断是否开启硬件编码
        int milliseconds = cameraConfig.getKeyFrameTime();
        // Hardware encoding is turned off when the key frame time read back from cameraConfig is 0
        // and the device lacks all-keyframe support. Otherwise it follows the request, but only on
        // JELLY_BEAN_MR2+.
        if (milliseconds == 0 && !DeviceSupportUtils.checkSupportAllKeyFrame()) {
            cameraConfig.setEnableHW(false);
        } else {
            cameraConfig.setEnableHW(CoreUtils.hasJELLY_BEAN_MR2() && enableHardware);
        }

        //未在录制时重新加载配置
        if (recorderView != null && !isRecordingActive() && !isLiveOnline() && recorderView instanceof CameraRecorder) {
            // The new settings are reloaded only on a CameraRecorder that is neither recording nor
            // live; otherwise they wait for a later reload.
            recorderView.reloadConfig();
        }

    }

    private void startRtmpRecord(String rtmpUrl) {
        // liveUrl is stored before dispatch so reconnect and restartIfNeeded can see the active
        // push URL.
        this.liveUrl = rtmpUrl;
        startUrlRecording(rtmpUrl);
    }

    /**
     * Returns -1 unless a local recording was started and the view is started and not paused.
     */
    public int getCurrentTime() {
        if (liveStarted && recorderView != null) {
            if (recorderView.isStarted() && !recorderView.isPaused()) {
                return recorderView.getCurrentTime();
            }
        }
        return -1;
    }

    /**
     * Returns -1 unless a local recording was started and the view is started and paused.
     */
    public int getDuration() {
        if (liveStarted && recorderView != null) {
            if (recorderView.isStarted() && recorderView.isPaused()) {
                return recorderView.getDuration();
            }
        }
        return -1;
    }

    /**
     * Clears the per-session fields at the start of every startRecord. It does not cancel the
     * runnables or report anything to LiveUtils; stopLive does that.
     */
    private void resetState() {
        liveStarted = false;
        shotPending = false;
        this.liveId = null;
        this.liveUrl = null;
        this.reconnectFirst = true;
        this.liveRunning = false;
        this.fromUrl = false;
        this.chatRoomId = null;
    }


    /**
     * 开始录制：本地路径、推流地址或uid
     */
    public void startRecord(String uid, String title, String description, String key, double duration) {
        // The target is routed by shape. A path starting with "/" or ending in ".mp4" (for example
        // "clip.mp4") records locally. A value starting with "rtmp:" or "rtsp:" pushes directly.
        // Anything else is treated as a uid whose push URL is fetched from the server.
        LiveUtils.initDeviceinfo(context);
        resetState();

        if (TextUtils.isEmpty(uid)) {
            Log.e("startRecord", "Invali local path or url");
            return;
        }
        // For local recording the key argument becomes the message passed to the recorder.
        if (uid.startsWith("/") || uid.endsWith(".mp4")) {
            //本地路径
            startPathRecord(uid, key, duration);
        } else if (uid.startsWith("rtmp:") || uid.startsWith("rtsp:")) {
            //推流地址
            int baseAvailb = RdAuth.enableLiveBase();
            // A direct URL push is allowed when either enableLiveBase or enableLiveYun returns 0.
            // Otherwise one of two failure messages is chosen by whether enableLiveBase returned
            // 1.
            if (baseAvailb == 0 || RdAuth.enableLiveYun() == 0) {
                this.fromUrl = true;
                startRtmpRecord(uid);
            } else {
                if (this.recorderCallBack != null) {
                    if (baseAvailb == 1) {
                        recorderCallBack.onRecordFailed(-1, "Url直播功能已过期,请联系我们");
                    } else {
                        recorderCallBack.onRecordFailed(-1, "Url直播功能未开通,请联系我们");
                    }
                }
            }
        } else {
            //uid liveYun
            int yunAvailb = RdAuth.enableLiveYun();
            if (yunAvailb == 0) {
                // The request body: a default title when empty, content falling back to the title,
                // and the bitrate in thousands (1,500,000 is sent as 1500). Scale is included only
                // when a view exists.
                JSONObject json = new JSONObject();
                try {
                    if (TextUtils.isEmpty(title)) {
                        title = "未知";
                    }
                    FrameConfig c = getLiveConfig().getFrameConfig();
                    json.put("title", title);
                    json.put("content", !TextUtils.isEmpty(description) ? description : title);
                    json.put("encode", "1");
                    json.put("bitrate", c.getBitrate() / 1000);
                    // The scale is only available from recorderView, so it is sent when a
                    // recorder view exists.
                    if (recorderView != null) {
                        Scale scale = recorderView.getScale();
                        json.put("scale", scale.width + "/" + scale.height);
                    }
                    json.put("uid", uid);
                    json.put("os", "2");
                    json.put("device", LiveUtils.getDeviceInfo());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // The receiver is registered before the request so the response broadcast
                    // cannot arrive unheard. A registration failure is printed, and the request is
                    // still sent.
                    registerAppReceiver(context, rtmpReceiver, new IntentFilter(pushAction));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RdAuth.getUidRtmp(json.toString());
            } else {
                if (this.recorderCallBack != null) {
                    if (yunAvailb == 1) {
                        recorderCallBack.onRecordFailed(-1, "Uid直播功能已过期,请联系我们");
                    } else {
                        recorderCallBack.onRecordFailed(-1, "Uid直播功能未开通,请联系我们");
                    }
                }
            }
        }
    }

    /**
     * 解析json串
     */
    private void parseLiveResponse(String str) {
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject json = new JSONObject(str);
                int code = json.getInt("code");
                if (code == 200) {
                    JSONObject data = json.getJSONObject("data");
                    String liveid = data.getString("liveid");
                    String rtmp = data.getString("rtmpurl");
                    this.fromUrl = true;
                    if (!TextUtils.isEmpty(rtmp) && rtmp.startsWith("rtmp:///live/")) {
                        this.chatRoomId = "";
                        liveStartError("获取推流地址失败,未绑定域名请联系管理员");
                    } else {
                        this.chatRoomId = data.getString("chatroomid");
                        startLive(rtmp, liveid, autoStart, null);
                    }
                } else {
                    String msg = json.optString("message", "");
                    startLive(null, null, false, msg);
                }
            } catch (JSONException e) {
                startLive(null, e.getMessage(), false, null);
            }
        }
    }


    /**
     * A local recording (liveStarted) or a missing URL broadcasts -22 instead of retrying.
     * Otherwise a 15 s forced exit is armed, the first attempt of an outage broadcasts a reconnect
     * intent and reports reconnection for liveId, and the push restarts with the same URL and
     * liveId without a screenshot.
     */
    void reconnect() { //15s内未恢复则强制结束直播
        mainHandler.removeCallbacks(forcedExitRunnable);
        fromUrl = false;
        if (!liveRunning) {
            liveRunning = true;
        }
        if (liveStarted || TextUtils.isEmpty(liveUrl)) {
            if (recorderCallBack == null || context == null) {
                return;
            }
            sendResultBroadcast(-22, "重连失败!");
        } else {
            shotPending = false;
            mainHandler.postDelayed(forcedExitRunnable, 15000L);
            if (reconnectFirst) {
                reconnectFirst = false;
                if (recorderCallBack != null && context != null) {
                    context.sendBroadcast(BroadcastHelper.createReconnectIntent("准备重连!"));
                }
                if (!TextUtils.isEmpty(liveId)) {
                    LiveUtils.setReconnection(liveId);
                }
            }
            startLive(liveUrl, liveId, false, null);
        }
    }

    private void startLive(String url, String liveId, boolean screenShot, String reason) {
        // An empty URL clears liveId and broadcasts -24, using the default reason when none was
        // given. Otherwise the keep-alive's first check is scheduled 10 s out, the push is
        // dispatched, and the session is marked running.
        this.liveUrl = url;
        if (TextUtils.isEmpty(this.liveUrl)) {
            this.liveId = "";
            if (recorderCallBack != null && context != null) {
                reason = TextUtils.isEmpty(reason) ? "推流地址异常！" : reason;
                sendResultBroadcast(-24, reason);
            }
        } else {
            this.shotPending = screenShot;
            this.liveId = liveId;
            scheduleWatchdog();
            startRtmpRecord(liveUrl);
            liveRunning = true;
        }
    }

    /**
     * Clears the URL, logs the failure with the liveId, then clears the liveId and broadcasts -27.
     * The broadcast is sent only when a callback and context exist.
     */
    private void liveStartError(String msg) {
        liveUrl = "";
        CameraLog.writeLog("startLiveByJniHostError--->" + liveId + "---" + msg + "--->" + liveUrl);
        liveId = "";
        if (recorderCallBack == null || context == null) {
            return;
        }
        sendResultBroadcast(-27, msg);
    }

    /**
     * liveRunning is cleared even when no callback or context exists. The result and result_info
     * extras reach the app through the registered listener.
     */
    private void sendResultBroadcast(int result, String reason) {
        liveRunning = false;
        if (recorderCallBack == null || context == null) {
            return;
        }
        Intent intent = BroadcastHelper.createResultIntent(0, 1);
        intent.putExtra("result", result);
        intent.putExtra("result_info", reason);
        context.sendBroadcast(intent);
    }

    /**
     * Marks the session as a local recording, so reconnect, the keep-alive and the timing getters
     * treat it that way. Flag 2 tells the backend it is a file target.
     */
    private void startPathRecord(String localPath, String msg, double duration) {
        liveStarted = true;
        liveId = null;
        fromUrl = false;
        reconnectFirst = false;
        dispatchRecord(2, localPath, msg, duration);
    }

    private void startUrlRecording(String url) {
        // Flag 1 marks a push target; the key is empty and the duration is 1.0.
        dispatchRecord(1, url, "", 1.0);
    }

    /**
     * state 0 uses the view: a RecorderStateException is broadcast as a result when a callback
     * exists, and other exceptions are only logged. state 2 uses liveRecorder, where the key is
     * not normalized. Any other state does nothing.
     */
    private void dispatchRecord(int flag, String msg, String key, double duration) {
        if (state == 0) {
            if (recorderView == null) {
                return;
            }
            try {
                if (key == null) key = "";
                recorderView.startRecord(flag, msg, key, duration);
            } catch (RecorderStateException e) {
                if (recorderCallBack != null) {
                    sendResultBroadcast(e.getResult(), e.getMessage());
                }
                CameraLog.writeThrowable(e);
            } catch (Exception e) {
                CameraLog.writeThrowable(e);
            }
        } else if (state == 2) {
            if (liveRecorder == null) return;
            try {
                liveRecorder.startRecord(flag, msg, key, duration);
            } catch (RecorderStateException e) {
                handleRecordError(e);
            }
        }
    }

    void handleRecordError(RecorderStateException e) {
        // Broadcasts the exception's result code and message as a result, but only when a callback
        // is set; it is always logged.
        if (e != null) {
            if (recorderCallBack != null) {
                sendResultBroadcast(e.getResult(), e.getMessage());
            }
            CameraLog.writeThrowable(e);
        }
    }

    public void setPreviewMuted(boolean muted) {
        if (recorderView != null) {
            recorderView.setMuted(muted);
        }
    }

    public boolean isTorchOn() {
        if (recorderView != null) {
            return recorderView.isTorchOn();
        }
        return false;
    }

    /**
     * With state 0, live bookkeeping is always stopped first. The view is then stopped if
     * recording or online, and its result is returned. Otherwise, when notify is set, a -7
     * connection timeout is reported and false is returned. stopRecord passes notify false; the
     * forced exit passes true.
     */
    private boolean checkLiveConnection(boolean force, boolean notify) {
        if (state == 0 && recorderView != null) {
            this.stopLive(force);
            if (isRecordingActive() || isLiveOnline()) {
                return recorderView.stopRecord();
            }
            if (notify && recorderCallBack != null) {
                recorderCallBack.onRecordFailed(-7, "直播连接超时!");
            }
            return false;
        } else if (state == 2) {
            // With state 2 only the custom-source recorder is stopped; no live bookkeeping is
            // touched.
            return liveRecorder != null && liveRecorder.stopRecord();
        }
        return false;
    }

    //重连超时
    void onReconnectTimeout() {
        // The message gives the timeout in whole seconds, for example 30000 ms as 30. The live
        // then ends with stopLive(true).
        sendMessage("reconnect timeout," + LiveHelper.getReconnectTimeout() / 1000 + "second!");
        stopLive(true);
    }


    /**
     * 1.推流监测
     */
    private Runnable keepAliveRunnable = new Runnable() { //每隔60s检查直播状态

        @Override
        public void run() {
            // While a push is running or recording is active, a push (not a local recording)
            // reports reconnection for its liveId, and the runnable reposts itself for 60 s later.
            // removeCallbacks before reposting leaves a single pending copy. Otherwise it cancels
            // itself.
            if (liveRunning || isRecordingActive()) {
                if (!liveStarted) {
                    if (!TextUtils.isEmpty(liveId)) {
                        LiveUtils.setReconnection(liveId);
                    }
                }
                mainHandler.removeCallbacks(this);
                mainHandler.postDelayed(keepAliveRunnable, 60 * 1000);
            } else {
                //不在直播
                mainHandler.removeCallbacks(this);
            }
        }
    };

    private void scheduleWatchdog() {
        // No removeCallbacks here, so repeated startLive calls can queue several first checks. The
        // first of them to run removes the others.
        mainHandler.postDelayed(keepAliveRunnable, 10 * 1000);
    }

    /**
     * The keep-alive is always cancelled and liveRunning and reconnectFirst are cleared. With
     * waitForEnd, LiveUtils is told the live ended, the saved live info is blanked, and the IDs,
     * URL and chat room are cleared. Without it, only a pause is reported and the IDs remain for a
     * resume.
     */
    private void stopLive(boolean waitForEnd) {
        mainHandler.removeCallbacks(keepAliveRunnable);
        liveRunning = reconnectFirst = false;
        if (waitForEnd) {
            LiveUtils.setLiveEnd(liveId);
            saveLiveInfo(this.context, "", "");
            liveId = "";
            liveUrl = "";
            chatRoomId = null;
        } else {
            LiveUtils.setLivePausing(liveId);
        }
    }

    /**
     * 2.重连延时
     */

    private Runnable forcedExitRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs 15 s after reconnect unless a live event cancelled it. If nothing is recording
            // by then, the session is marked not running and a forced stop reports the -7 timeout.
            if (!isRecordingActive()) {
                liveRunning = false;
                CameraLog.writeLog(toString() + "onForcedExitRunnable--" + liveRunning + isRecordingActive());
                checkLiveConnection(true, true);
            }
        }
    };

    void sendMessage(String msg) {
        // Needs both a callback and a context; the message intent reaches the app through the
        // registered listener.
        if (recorderCallBack == null || context == null) {
            return;
        }
        context.sendBroadcast(BroadcastHelper.createMessageIntent(msg));
    }


    /**
     * Recreates the config if it is null, so callers never get null.
     */
    CameraConfig getLiveConfig() {
        if (cameraConfig == null) {
            cameraConfig = new CameraConfig();
        }
        return cameraConfig;
    }

    /**
     * The libraries load in this order. A missing one throws UnsatisfiedLinkError out of
     * initialize before auth runs.
     */
    private void loadLibraries() {
        System.loadLibrary("RdBase");
        System.loadLibrary("RdVECore");
        System.loadLibrary("LiveRecorder");
    }

    public boolean isRecordingActive() {
        // The answer depends on the backend: the view's started flag in state 0, the custom
        // recorder's flag in state 2, and false otherwise.
        if (state == 0 && recorderView != null) {
            return recorderView.isStarted();
        }
        if (state == 2) {
            return liveRecorder != null && liveRecorder.isRecording();
        }
        return false;
    }


    public boolean isLiveOnline() {
        return recorderView != null ? recorderView.isLiveOnline() : false;
    }

    /**
     * Floor frame rate for getBitRate. Example: with 5, the result is max(5,1) = 5, then min(30,5)
     * * 1,000,000 = 5,000,000.
     */
    private int minFps = 5;

    int getBitRate() {
        int fps = Math.max(minFps, 1);
        return Math.min(30, fps) * 1000 * 1000;
    }


    public void resumeRecording() {
        if (recorderView != null) {
            recorderView.refresh();
        }
    }

    public void setAutoFocus(int action, int orientation, AutoFocusCallback callback) {
        if (recorderView != null) {
            recorderView.autoFocus(action, orientation, callback);
        }
    }


    /**
     * SharedPreferences file and keys used by saveLiveInfo to keep the live ID and play URL.
     */
    private final String prefName = "livingConfig";
    private final String liveIdKey = "liveidstr";
    private final String rtmpKey = "rtmpstr";
    public String tag = "RecorderManager";
    private boolean receiverRegistered = false;

    /**
     * The flag is cleared before unregistering, so a failing unregister is only printed and never
     * retried. Nothing happens without a parent layout.
     */
    public void unregisterReceiver2() {
        if (parentLayout != null && receiverRegistered) {
            try {
                receiverRegistered = false;
                parentLayout
                        .getContext()
                        .getApplicationContext()
                        .unregisterReceiver(listener);
                LogUtil.i(tag, "unRegisterReceiver");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 回收资源
     */

    public void exit() {
        // Full teardown. The listener is unregistered before the callback is cleared. Recorders
        // are released before stopLive(true) ends the session with LiveUtils. OSD, layout,
        // players, focus and face data are cleared, and the listener is set to null so the next
        // attach builds a new one. An exception in any step prints and skips the steps after it,
        // though GC is still requested.
        try {
            // Setting state back to -1 allows getCustomSource to switch to the custom backend
            // again.
            state = -1;
            ackEnabled = false;
            previewCallBack = null;
            previewCallBack = null;

            beautifyLevel = 0;
            whiteningLevel = 0;
            ruddyLevel = 0;
            zoomLevel = 0.5f;

            this.unregisterReceiver2();

            recorderCallBack = null;

            receiverRegistered = false;
            if (liveRecorder != null) {
                liveRecorder.release();
                liveRecorder = null;
            }
            if (recorderView != null) {
                recorderView.recycle();
                recorderView = null;
            }
            stopLive(true);

            osdClass = null;
            osdBuilder = null;

            OsdUtils.setSource((String) null);
            OsdUtils.release();

            if (parentLayout != null) {
                parentLayout.removeAllViews();
                parentLayout = null;
            }
            resetFocus();

            if (players != null) {
                players.clear();
                players = null;
            }
            if (playerArray != null) {
                playerArray = null;
            }

            listener = null;
            LogUtil.i(tag, "onExit_over");

            if (faceRects != null) faceRects = null;

            pushing = false;

            customTag = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
        System.runFinalization();
    }

    // 截图
    boolean beautifyAllowed = true;

    /**
     * Ignored when there is no view or a screenshot is already in progress. A RemoteException is
     * turned into a -20 error broadcast.
     */
    public void takeScreenShot(boolean isMainTread, String path, int screenWidth, int screenHeight, int quality) {
        if (recorderView != null && !recorderView.isTakingScreenShot()) {
            try {
                doScreenShot(isMainTread, path, screenWidth, screenHeight, quality, true);
            } catch (RemoteException e) {
                Intent intent = BroadcastHelper.createErrorIntent(-20, "截图失败");
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * Throws if a screenshot is already running. The path, pending flag and size/quality
     * parameters are set on the view under its lock before takeScreenShot, so they form one
     * request. A main-thread request refreshes the view first.
     */
    private void doScreenShot(boolean isMainThread, final String savePath, int screenWidth, int screenHeight, int quality, boolean runInThread) throws RemoteException {
        if (recorderView != null) {

            if (recorderView.isTakingScreenShot()) {
                throw new RecorderStateException("正在截图中...");
            }

            synchronized (recorderView) {
                recorderView.setScreenShotOnMainThread(isMainThread);
                recorderView.setScreenShotPath(savePath);
                recorderView.setScreenShotPending(true);
                recorderView.setScreenShotParams(screenWidth, screenHeight, quality, runInThread);
                if (isMainThread) {
                    this.recorderView.refresh();
                }
                recorderView.takeScreenShot();
            }
        }
    }


    /**
     * 发送录制异常广播
     *
     * @param context
     */
    void sendRecorderError(Context context, int sourceType, RecorderStateException e) {
        // A result of -2 is sent as a state-error intent carrying only the message. Any other
        // result is sent as a record-failed intent with the source type, result and result_info
        // extras. A null exception sends nothing.
        if (e != null) {
            if (e.getResult() == -2) {
                context.sendBroadcast(BroadcastHelper.createStateErrorIntent(e.getMessage()));
            } else {
                Intent intent = BroadcastHelper.createRecordFailedIntent();
                intent.putExtra("recorderSourceType", sourceType);
                intent.putExtra("result", e.getResult());
                intent.putExtra("result_info", e.getMessage());
                context.sendBroadcast(intent);
            }
        }
    }

    /**
     * The callback is checked again inside the posted runnable, because exit may clear it before
     * the main thread runs it.
     */
    void notifyPrepared(final int result, final String info) {
        if (recorderCallBack != null) {
            if (mainHandler != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (recorderCallBack != null) {
                            recorderCallBack.onPrepared(result, info);
                        }
                    }
                });
            }
        }
    }

    //直播中截图后上传，空文件直接删除
    public void checkLocalFile(String imageUri) {
        // Works only while a liveId exists. A missing file is ignored, an empty file is deleted,
        // and any other file is uploaded.
        if (!TextUtils.isEmpty(liveId)) {
            final File file = new File(imageUri);
            if (file.exists()) {
                if (file.length() == 0) {
                    file.delete();
                } else {
                    uploadFile(imageUri);
                }
            }
        }

    }

    //直播相关
    private void saveLiveInfo(Context context, String liveid, String playUrl) {
        //存放liveid和playUrl
        SharedPreferences pref = null;
        // The given context is preferred, with the stored application context as fallback; with
        // neither, nothing is saved. commit writes synchronously.
        if (context != null) {
            pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        } else if (this.context != null) {
            pref = this.context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        }
        if (pref != null) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(liveIdKey, liveid);
            editor.putString(rtmpKey, playUrl);
            editor.commit();
        }
    }


    public boolean isPaused() {
        if (recorderView != null) {
            return recorderView.isPaused();
        }

        return false;
    }

    /**
     * 1、获取路径
     * 2、上传文件
     * 3、删除本地文件
     */
    public void uploadFile(final String imageUri) {
        // Two steps. First the server is asked for an upload path for the liveId, with the reply
        // on the main looper. Then, on code 200, the file is posted from the thread pool, and the
        // local file is deleted only when the upload returns a non-empty response. liveId is read
        // again when the pool task runs.
        LiveUtils.getuploadpath(new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject josn = new JSONObject(body);
                    int code = josn.getInt("code");
                    if (code == 200) {
                        JSONObject data = josn.getJSONObject("data");
                        final String path = data.getString("path");
                        ThreadPoolUtils.execute(new Runnable() {

                            @Override
                            public void run() {
                                String doUploadRt = LiveUtils.postFile(path, imageUri, liveId);
                                if (!TextUtils.isEmpty(doUploadRt)) {
                                    File file = new File(imageUri);
                                    file.delete();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, liveId);
    }


    boolean pushing = false;

    void postStatus(final int width, final int height) {
        // Needs a non-null recorderView. The two values go to the listener's status handler as
        // totalTime and currentTime, on the view's thread.
        recorderView.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetRecordStatus(context, width, height);
                }
            }
        });
    }

    /**
     * The beauty levels are stored as whole numbers from 0 to 100; the getters divide by 100 to
     * return 0-1. exit restores all of them to these defaults.
     */
    private int beautifyLevel = 0;
    private int ruddyLevel = 0;
    private float zoomLevel = 0.5f;
    private int whiteningLevel = 0;
    /**
     * Players feed into recorderView; playerArray is the snapshot rebuilt on each change and
     * returned by getPlayers.
     */
    private ArrayList<RdMediaPlayer> players = null;
    private RdMediaPlayer[] playerArray = null;


    public boolean isLowBeautifyEnabled() {
        return getLiveConfig().isEnableLowBeautify();
    }

    public float getBeautifyLevel() {
        return beautifyLevel / 100f;
    }

    public float getWhiteningLevel() {
        return whiteningLevel / 100f;
    }

    /**
     * 设置美白
     * whiting 美白等级
     */
    public void setWhitening(float whiting) {
        // The input is clamped to 0-1 and then truncated to a percentage: 0.5 gives 50, 1.7 gives
        // 100, and -0.3 gives 0.
        whiting = Math.min(1, Math.max(0, whiting));
        whiteningLevel = (int) (100 * whiting);
    }

    /***
     * 红润等级(0-1)
     *
     * @param ruddy
     */
    public void setRuddyLevel(float ruddy) {
        ruddy = Math.min(1, Math.max(0, ruddy));
        ruddyLevel = (int) (100 * ruddy);
    }

    public float getRuddyLevel() {
        return ruddyLevel / 100f;
    }

    /***
     * 放大等级(默认0.5)
     */
    public void setZoomLevel(float zoom) {
        // The zoom is stored as a 0-1 fraction, unlike the other levels; 0.5 is the default and
        // the value exit restores.
        zoomLevel = Math.min(1, Math.max(0, zoom));
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    /***
     * 磨皮等级
     */
    public void setBeautifyLevel(float beauty) {
        // Ignored entirely when beauty is unsupported, so the previous level stays.
        if (!isBeautifySupported()) return;
        beauty = Math.min(1, Math.max(0, beauty));
        beautifyLevel = (int) (100 * beauty);
    }


    /**
     * 0-7位美白，8-15位磨皮，16-23位红润
     *
     * @return
     */
    public int getFilterValue() {
        // Shifts bind tighter than |, and each level is at most 100, so the fields never overlap.
        // Example: whitening 50, beauty 80 and ruddy 20 give 50 + 20480 + 1310720 = 1331250.
        return whiteningLevel | beautifyLevel << 8 | ruddyLevel << 16;
    }

    private boolean isCamera2Supported() {
        // With a view, the answer depends on whether it is a CameraRecorder; before any view
        // exists it is decided by the API level.
        if (recorderView != null) {
            if (recorderView instanceof CameraRecorder) {
                return true;
            }
            return false;
        } else {
            return CoreUtils.hasJELLY_BEAN_MR2();
        }
    }


    public void stopRecord() {
        // Forces the stop and skips the timeout report.
        this.checkLiveConnection(true, false);
    }

    /**
     * 添加播放器
     */
    void addPlayer(RdMediaPlayer mediaPlayer) {
        // Null and duplicate players are ignored; each real change rebuilds the snapshot array.
        if (mediaPlayer != null) {
            if (players == null) {
                players = new ArrayList<>();
            }
            if (!players.contains(mediaPlayer)) {
                players.add(mediaPlayer);
                refreshPlayers();
            }
        }
    }

    /**
     * 移除播放器
     */
    void removePlayer(RdMediaPlayer mediaPlayer) {
        // Removing a player that is not in the list does nothing and skips the refresh.
        if (mediaPlayer != null && players != null) {
            if (players.contains(mediaPlayer)) {
                players.remove(mediaPlayer);
                refreshPlayers();
            }
        }
    }

    /**
     * Rebuilds the array so getPlayers returns a fixed snapshot. The view is told about the
     * change, and a CameraRecorder also resets its players.
     */
    private void refreshPlayers() {
        playerArray = new RdMediaPlayer[players.size()];
        players.toArray(playerArray);
        if (recorderView != null) {
            recorderView.onPlayersChanged();
        }
        if (recorderView != null && recorderView instanceof CameraRecorder) {
            recorderView.resetPlayers();
        }
    }

    RdMediaPlayer[] getPlayers() {
        return playerArray;
    }

    /**
     * 设置是否开启声音
     */
    private boolean audioEnabled = false;

    /**
     * The flag is kept even without a view, so a later view can be set up from isAudioEnabled.
     */
    public void setAudioEnabled(boolean on) {
        this.audioEnabled = on;
        if (recorderView != null) {
            recorderView.setAudioEnabled(audioEnabled);
        }
    }

    public boolean isAudioEnabled() {
        return this.audioEnabled;
    }

    /**
     * 当前音量
     */
    private int volume = 50;

    public void setVolume(int volume) {
        // Ignored while audio is disabled. Otherwise the volume is clamped to 0-100, for example
        // 150 gives 100.
        if (!audioEnabled) return;
        this.volume = Math.min(100, Math.max(0, volume));
        if (recorderView != null) {
            recorderView.setVolume(this.volume);
        }
    }

    public int getVolume() {
        return this.volume;
    }

    /**
     * 预览回调
     */
    private IRecorderTextureCallBack textureCallBack;
    private IRecorderPreivewCallBack previewCallBack;

    IRecorderTextureCallBack getTextureCallBack() {
        return textureCallBack;
    }

    IRecorderPreivewCallBack getPreviewCallBack() {
        return previewCallBack;
    }

    public void setPreviewCallBack(IRecorderPreivewCallBack callback) {
        this.previewCallBack = callback;
    }

    public void setTextureCallBack(IRecorderTextureCallBack callback) {
        this.textureCallBack = callback;
    }


    public void setAckEnabled(boolean enabled) {
        this.ackEnabled = enabled;
    }

    // 视频加密
    public int encryptVideo(String path) {
        // Both encryption calls delegate to Recorder and return its int result unchanged.
        return Recorder.apiRDVideoEncypt(path);
    }

    public int isEncryptedVideo(String path) {
        return Recorder.apiIsRDEncyptVideo(path);
    }

    void notifyRecordEvent(final int type, final int progress, final String message) {
        // Posted to the view's thread. Type 2 is replayed as a local begin and type 1 as a live
        // begin, both with a null context; other types are ignored. Nothing is posted without a
        // callback and a view.
        if (recorderCallBack != null && recorderView != null) {
            recorderView.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        if (type == 2) {
                            listener.onLocalRecordBegin(null, progress, message);
                        } else if (type == 1) {
                            listener.onLiveRecordBegin(null, progress, message);
                        }
                    }
                }
            });
        }
    }

    private void resetFocus() {
        focusRect = null;
        focusValue = 0;
    }


    // 人脸识别
    public boolean setFaceRects(ArrayList<RectF> rects) {
        // Flattened to four floats per rect (left, top, right, bottom). Null or empty rects leave
        // zeros in their slots. Example: two rects give 8 floats, the second at indexes 4-7. A
        // null list clears the data. Both cases return true.
        if (rects != null) {
            final int n = rects.size();
            faceRects = new float[n * 4];
            for (int i = 0; i < n; i++) {
                RectF src = rects.get(i);
                if (src != null && !src.isEmpty()) {
                    int offset = i * 4;
                    faceRects[offset + 0] = src.left;
                    faceRects[offset + 1] = src.top;
                    faceRects[offset + 2] = src.right;
                    faceRects[offset + 3] = src.bottom;
                }
            }
            return true;
        }
        faceRects = null;
        return true;
    }


    /**
     * Only stores the flag, which exit clears; it always returns true.
     */
    public boolean setPushing(boolean pushing) {
        this.pushing = pushing;
        return true;
    }

    private LiveRecorder liveRecorder;

    /**
     * Allowed only from state -1 or 2; from state 0 it posts onPrepared(-202) and returns null.
     * The first call from -1 switches to state 2 and posts onPrepared(1) in finally, even if
     * construction throws. Later calls reuse the same LiveRecorder without notifying.
     */
    public IRecorderSourceCustom getCustomSource(Context context) {
        if (state != -1 && state != 2) {
            notifyPrepared(-202, null);
            return null;
        }

        boolean sendBroadcast = (state == -1);
        state = 2;
        try {
            if (liveRecorder == null) {
                liveRecorder = new LiveRecorder(context);
            }
            return liveRecorder;
        } finally {
            if (sendBroadcast) {
                notifyPrepared(1, null);
            }
        }
    }

    /**
     * A value pair compared by width and height. hashCode is consistent with equals: for example
     * 720x1280 gives 720*32713+1280 = 23554640.
     */
    public static class Scale {
        public Scale(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int width, height;

        @Override
        public boolean equals(Object scale) {

            if (!(scale instanceof Scale)) return false;

            return this.width == ((Scale) scale).width && this.height == ((Scale) scale).height;
        }

        @Override
        public int hashCode() {
            return this.width * 32713 + this.height;
        }
    }

    /**
     * Returns null below JELLY_BEAN_MR2, so callers must check for it.
     */
    public ICameraPreviewer createPreviewer() {
        if (CoreUtils.hasJELLY_BEAN_MR2()) {
            return new CameraPreviewer();
        } else {
            return null;
        }
    }

    float[] faceRects = null;

    AudioFilter getAudioFilter() {
        return audioFilter;
    }

    public void setAudioFilter(AudioFilter audioFilter) {
        // The filter is kept for getAudioFilter and also pushed to a view that already exists.
        this.audioFilter = audioFilter;
        if (recorderView != null) {
            recorderView.setAudioFilter(audioFilter);
        }
    }

    /**
     * -1 is the default; the value is only stored here and read back through getAudioNsLevel.
     */
    private int audioNsLevel = -1;

    public void setAudioNsLevel(int denoiseLevel) {
        this.audioNsLevel = denoiseLevel;
    }

    int getAudioNsLevel() {
        return audioNsLevel;
    }

    RectF focusRect = null;
    float focusValue = 0;

    public void setBeautifyAllowed(boolean allowed) {
        this.beautifyAllowed = allowed;
    }

    public void setFocusRect(RectF rect) {
        // A rect with positive size is copied with its left and top, plus its width and height in
        // the right and bottom slots. Anything else clears it. A CameraRecorder view is then told
        // to update.
        if (rect != null && rect.width() > 0 && rect.height() > 0) {
            focusRect = new RectF();
            focusRect.set(rect.left, rect.top, rect.width(), rect.height());
        } else {
            focusRect = null;
        }
        if (recorderView != null) {
            if (recorderView instanceof CameraRecorder) {
                ((CameraRecorder) recorderView).updateFocusRect();
            }
        }
    }

    public void setFocusValue(float value) {
        this.focusValue = value;
    }

    public int getRecordCount() {
        if (recorderView != null) {
            return recorderView.getRecordCount();
        }
        return 0;
    }

    public int getFocusMode() {
        if (recorderView != null) {
            return recorderView.getFocusMode();
        }
        return 0;
    }

    public boolean setFlashMode(int mode) {
        if (recorderView != null) {
            return recorderView.setFlashMode(mode);
        }
        return false;
    }

    public int getCameraStatus() {
        if (recorderView != null) {
            return recorderView.getCameraStatus();
        }
        return 0;
    }

    private AudioFilter audioFilter;


    public boolean setOrientation(int orientation) {
        // The orientation is kept even without a view, in which case the method returns false.
        this.orientation = orientation;
        if (recorderView != null) {
            return recorderView.setOrientation(this.orientation);
        }
        return false;
    }

    private int orientation = -1;


    /**
     * urlMap maps each issued key to its path, and urlHashMap maps a path's hashCode back to its
     * key, so a repeated path gets its existing key.
     */
    private LinkedHashMap<String, String> urlMap = new LinkedHashMap<String, String>();
    private SparseArray<String> urlHashMap = new SparseArray<String>();

    Map<String, String> getUrlMap() {
        return urlMap;
    }

    public String resolvePath(Context context, String path) {
        InputStream ins = null;
        try {
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            if (!TextUtils.isEmpty(urlHashMap.get(path.hashCode()))) {
                return urlHashMap.get(path.hashCode());
            }

            if (path.startsWith("asset://") && context != null) {
                String assetPath;
                if (path.startsWith("asset:///")) {
                    assetPath = path.replace("asset:///", "");
                } else {
                    assetPath = path.replace("asset://", "");
                }
                ins = context.getAssets().open(assetPath);
            } else {
                ins = new FileInputStream(path);
            }

            if (ins.available() > 0) {
                String key = String.valueOf(111 + urlMap.size());
                urlMap.put(key, path);
                urlHashMap.put(path.hashCode(), key);
                return key;
            }

            return null;

        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (ins != null) ins.close();
            } catch (IOException e) {

            }
        }

    }

    public boolean removeUrl(String key) {
        // The key is looked up among the stored keys; its path is then removed from both maps.
        if (!TextUtils.isEmpty(key) && urlMap.containsKey(key)) {
            String value = urlMap.get(key);
            urlMap.remove(key);
            if (!TextUtils.isEmpty(value)) {
                urlHashMap.remove(value.hashCode());
            }
            return true;
        }
        return false;
    }

    public boolean clearStreams() {
        // Clears both maps together, so no path hash is left pointing at a removed key. It always
        // returns true.
        urlMap.clear();
        urlHashMap.clear();
        return true;
    }

    private String customTag = null;

    /**
     * Passed to the CameraRecorder constructor in createRecorder, so it must be set before
     * attachView to take effect; exit clears it.
     */
    public void setCustomTag(String customTag) {
        this.customTag = customTag;
    }
}
