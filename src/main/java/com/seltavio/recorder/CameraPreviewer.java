/*
 * Runs an Android camera preview through two GL2Renderer instances. The camera streams into a
 * SurfaceTexture supplied by the main renderer, which draws into an off-screen EGL surface. On API
 * 19 and later that surface belongs to an ImageReader, whose images are copied into byte arrays
 * and handed to the previewer callback. An optional second renderer draws the same frames onto a
 * SurfaceView. EGL and drawing work run on a dedicated HandlerThread, while camera opening and
 * client callbacks go through a main-looper Handler, and both handlers dispatch into the same
 * handleMessage switch. initialize must come first, and startPreview is deferred until the
 * renderer reports its surface.
 */
package com.seltavio.recorder;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.ImageReader;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.gles.egl.EglHelper;
import com.rd.lib.utils.CoreUtils;
import com.rd.lib.utils.DeviceSupportUtils;
import com.rd.lib.utils.LogUtil;
import com.rd.recorder.api.ICameraPreviewer;
import com.rd.recorder.api.IRecorderPreivewCallBack;
import com.rd.recorder.api.IRecorderTextureCallBack;
import com.seltavio.recorder.FrameConfig;
import com.seltavio.recorder.CameraHelper;
import com.seltavio.recorder.CameraLog;
import com.seltavio.recorder.ScaleHelper.Scale;
import com.seltavio.recorder.EffectHelper.ColorEffectComparator;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

/**
 * 摄像机预览管理器
 *
 */
class CameraPreviewer implements GL2Renderer.RendererHost, SurfaceTexture.OnFrameAvailableListener, Camera.PreviewCallback, Handler.Callback, ICameraPreviewer {
    /**
     * Holds the application context from initialize rather than the caller's context, and is
     * cleared in onDestroy, after which getRotation, openStream and getFilterNames can no longer
     * use it.
     */
    private Context context;

    /**
     * Main renderer: it supplies the camera SurfaceTexture and renders into previewSurface. Its
     * surface callbacks set rendererReady, which gates the filter and preview calls.
     */
    private GL2Renderer glRenderer;
    /**
     * Exists only when initialize received a SurfaceView; it draws frames forwarded from
     * onFrameReady onto holderSurface.
     */
    private GL2Renderer surfaceRenderer;

    /**
     * Received from glRenderer in onSurfaceAvailable and attached to the camera as its preview
     * target in openCamera, so it must exist before any camera is opened.
     */
    private android.graphics.SurfaceTexture surfaceTexture;

    //Camera相关
    private boolean flashOn;
    private Camera camera;
    private CameraConfig cameraConfig;
    /**
     * Index passed to Camera.open; first chosen in onSurfaceAvailable and then advanced by
     * switchCamera.
     */
    private int cameraId;
    /**
     * Stays null until resetFilters or updateColorEffects fills it, so getSupportedColorEffects
     * returns null before then.
     */
    private ArrayList<String> colorEffects;
    /**
     * The single callback buffer, sized in openCamera from the negotiated preview size;
     * onPreviewFrame checks incoming data against its length and re-queues it after every frame.
     */
    private byte[] previewBuffer;
    /**
     * Set once startPreview has been issued and cleared by closeCamera, so stopPreview on the
     * camera is only called while a preview is running.
     */
    private boolean previewing;

    //回调集合
    private ICameraZoomHandler zoomHandler;
    private ICameraPreviewer.ICameraPreviewerCallback previewerCallback;
    private IRecorderPreivewCallBack previewCallBack;
    private IRecorderTextureCallBack textureCallBack;

    //ImageReader
    private ImageReader imageReader;

    //线程相关.
    private boolean rendererReady, startRequested, switching;
    /**
     * handler runs on handlerThread and carries all EGL work; it is nulled in onDestroy so later
     * frame events post nothing. mainHandler runs on the main looper and is also the object
     * returned by getLock.
     */
    private Handler handler, mainHandler;
    private HandlerThread handlerThread;

    //屏幕显示
    private SurfaceView surfaceView;
    /**
     * previewSurface is glRenderer's output and holderSurface wraps the SurfaceView's surface;
     * both come from eglHelper and are only touched inside renderer-thread messages.
     */
    private android.opengl.EGLSurface previewSurface, holderSurface;
    private EglHelper eglHelper;


    /**
     * Passing this as the Handler callback routes main-looper messages (open camera, open failed,
     * prepared, ImageReader setup) into the same handleMessage used by the renderer thread.
     */
    public CameraPreviewer() {
        mainHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * 初始化设置
     *
     * @param context  上下文
     * @param callback 摄像头回调
     */
    @Override
    public void initialize(Context context, PreviewerConfig config, ICameraPreviewerCallback callback, SurfaceView surfaceView) {
        // A second call while the thread exists reports code -301 through onPrepared and returns
        // without touching the existing state.
        if (handlerThread != null) {
            if (callback != null) {
                callback.onPrepared(CameraPreviewer.this, -301, null);
            }
            return;
        }

        previewerCallback = callback;
        this.context = context.getApplicationContext();

        // The renderer is created here, but its GL state is only set up later on the renderer
        // thread when MSG_GL_INITIALIZE runs initEgl.
        this.glRenderer = new GL2Renderer(this, null);
        handlerThread = new HandlerThread("PreviewerRendererThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);

        // applyConfig must finish before MSG_GL_INITIALIZE is posted, because initEgl on the other
        // thread reads the frame config through computeScale.
        applyConfig(config);
        handler.obtainMessage(MSG_GL_INITIALIZE).sendToTarget();

        // Surface lifecycle events from the holder are forwarded to the renderer thread by
        // holderCallback, where the second renderer attaches, resizes and detaches.
        if (surfaceView != null) {
            this.surfaceView = surfaceView;
            surfaceView.getHolder().addCallback(holderCallback);
            this.surfaceRenderer = new GL2Renderer(this, null);
        }
    }

    /**
     * Builds a fresh CameraConfig whose frame config fixes 30 fps and picks a requested preview
     * size that configurePreviewSize later matches against what the camera supports.
     */
    private void applyConfig(PreviewerConfig config) {
        cameraConfig = new CameraConfig();
        cameraConfig.setVideoSize(config.outputWidth, config.outputHeight);
        cameraConfig.setEnableFront(config.isEnableFront);
        FrameConfig frameConfig = new FrameConfig();
        frameConfig.setFrameRate(30);

        // Example: on API 19+ with a 720x1280 output, the non-square branch requests 1280x720; a
        // 480x480 output requests 640x480. On API 18 a non-square output also gets 640x480.
        if (CoreUtils.hasJELLY_BEAN_MR2()) {
            if (config.outputWidth != config.outputHeight) {
                if (CoreUtils.hasKitKat()) {
                    frameConfig.setPreviewSize(1280, 720);
                } else {
                    frameConfig.setPreviewSize(640, 480);
                }
            } else {
                frameConfig.setPreviewSize(640, 480);
            }
            frameConfig.setOutputSize(config.outputWidth, config.outputHeight);
        } else {
            // Before API 18 the requested output size is ignored and set to the preview size read
            // back through getWidth and getHeight right after it was set.
            frameConfig.setPreviewSize(640, 480);
            frameConfig.setOutputSize(frameConfig.getWidth(), frameConfig.getHeight());
        }

        cameraConfig.setFrameConfig(frameConfig);
    }

    /**
     * 开始摄像头预览
     */
    @Override
    public void startPreview() {
        // If the renderer is not ready yet, the request is remembered and onSurfaceAvailable calls
        // this again; otherwise the camera is opened on the main looper through MSG_OPEN_CAMERA.
        if (rendererReady) {
            startRequested = false;
            mainHandler.obtainMessage(MSG_OPEN_CAMERA).sendToTarget();
        } else {
            startRequested = true;
        }
    }

    /**
     * 停止摄像头预览
     */
    @Override
    public void stopPreview() {
        // Before the renderer is ready there is no camera to close, so the call does nothing.
        if (rendererReady)
            closeCamera();
    }

    /**
     * 结束摄像头预览
     */
    @Override
    public void onDestroy() {
        // Stops the camera first, then queues MSG_RELEASE_EGL so EGL teardown happens on the
        // renderer thread that owns the context.
        if (previewing) {
            stopPreview();
        }
        if (handler != null) {
            handler.obtainMessage(MSG_RELEASE_EGL).sendToTarget();
            // Only pending draw messages are dropped; the release message queued just before stays
            // in the queue.
            handler.removeMessages(MSG_DRAW_FRAME);
            handler = null;
        }
        if (handlerThread != null) {
            // quitSafely lets messages that are already due, including the release, run before the
            // looper stops.
            if (android.os.Build.VERSION.SDK_INT >= 18) {
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }
            handlerThread = null;
        }
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(holderCallback);
        }
        this.handler = null;
        this.previewerCallback = null;
        this.previewCallBack = null;
        this.textureCallBack = null;
        this.context = null;
    }

    /**
     * 切换前后摄像头
     *
     * @return 成功与否
     */
    @Override
    public boolean switchCamera() {
        // switching stays true until onFrameAvailable sees the first frame from the reopened
        // camera, so repeated calls in between return false.
        if (switching)
            return false;

        switching = true;
        // Unlike closeCamera, this teardown also detaches the preview texture before releasing,
        // since the same SurfaceTexture is attached to the next camera.
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.setPreviewCallbackWithBuffer(null);
            camera.stopPreview();
            try {
                camera.setPreviewTexture(null);
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.release();
            camera = null;
        }

        // Cycles through camera indices: with two cameras, 0 becomes 1 and 1 becomes 0; with
        // three, 2 wraps to 0.
        int ncameras = Camera.getNumberOfCameras();
        ++cameraId;
        cameraId %= ncameras;
        return openCamera();
    }

    /**
     * 摄像头对焦
     */
    @Override
    public void cameraAutoFocus() {
        focusCamera(0f, 0f);
    }

    protected void focusCamera(float x, float y) {
        if (camera == null)
            return;

        // Autofocus is only requested for a back camera whose current focus mode is auto; the
        // focus callback does nothing, and exceptions from the camera are ignored.
        if (!getFrameConfig().isFrontCamera()) {
            try {
                Camera.Parameters params = camera.getParameters();
                final String focusMode = params.getFocusMode();
                if (focusMode.equals(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    //支持对焦
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        public void onAutoFocus(boolean success, Camera camera) {
                        }
                    });
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * 启用美颜
     *
     * @param enabled
     */
    @Override
    public ICameraPreviewer enableBeautify(boolean enabled) {
        // Ignored until the renderer is ready; afterwards the current filter id is re-applied so
        // setColorEffect adds or drops the beautify id.
        if (!rendererReady) {
            return this;
        }
        cameraConfig.setEnableBeautify(enabled);
        setColorEffect(glRenderer.getFilterId() + "");
        return this;
    }

    @Override
    public boolean isBeautifyEnabled() {
        return rendererReady && cameraConfig.isEnableBeautify();
    }

    /**
     * 变焦回调
     *
     * @param handler
     */
    @Override
    public ICameraPreviewer setCameraZoomHandler(ICameraZoomHandler handler) {
        this.zoomHandler = handler;
        return this;
    }

    /**
     * 获取当前是否前置摄像头
     */
    @Override
    public boolean isFacingFront() {
        return getFrameConfig().isFrontCamera();
    }

    /**
     * 闪光灯状态
     */
    @Override
    public boolean getFlashMode() {
        return this.flashOn;
    }

    /**
     * 开关闪光灯
     *
     * @param set
     */
    @Override
    public boolean setFlashMode(boolean set) {
        // The flag is kept even without a camera, because setCameraParameters applies it when the
        // next camera opens; the torch is only set here if the camera lists it.
        this.flashOn = set;
        if (camera != null) {
            try {
                Camera.Parameters p = camera.getParameters();
                if (CameraHelper.containsValue(Camera.Parameters.FLASH_MODE_TORCH, p.getSupportedFlashModes())) {
                    String mode = !flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
                    p.setFlashMode(mode);
                    camera.setParameters(p);
                }
            } catch (Exception e) {
                LogUtil.e("CameraPreviewer", "setFlashMode->" + e.getMessage() + "..");
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * 获取支持的滤镜效果
     */
    @Override
    public List<String> getSupportedColorEffects() {
        // Returns a sorted copy, so sorting never reorders the list that updateColorEffects
        // returns to callers.
        if (null != colorEffects) {
            List<String> filters = new ArrayList<String>();
            filters.addAll(colorEffects);
            Collections.sort(filters, new ColorEffectComparator(false));
            return filters;
        }
        return null;
    }

    /**
     * 设置滤镜效果
     *
     * @param colorEffect
     */
    @Override
    public ICameraPreviewer setColorEffect(String colorEffect) {
        if (!rendererReady) {
            return this;
        }
        // An empty string is ignored. A non-numeric string falls back to filter id 0 because the
        // parse error is swallowed.
        if (!TextUtils.isEmpty(colorEffect)) {
            int filterId = 0;
            try {
                filterId = Integer.parseInt(colorEffect);
            } catch (Exception e) {
            }
            // Example: "3" with beautify on and no texture callback gives {3, 65538}; with a
            // texture callback set it gives {3}.
            int[] ids = isBeautifyEnabled() && getTextureCallback() == null ? new int[]{filterId, 65538} : new int[]{filterId};
            if (glRenderer != null) {
                glRenderer.setFilters(ids);
            }
        }
        return this;
    }

    /**
     * 设置混合滤镜效果
     *
     * @param colorEffectFrom
     * @param colorEffectTo
     * @param alpha
     */
    @Override
    public ICameraPreviewer setColorEffect(String colorEffectFrom, String colorEffectTo, double alpha) {
        if (!rendererReady) {
            return this;
        }
        // Both ids must be non-empty; alpha is passed through unchanged to setMixedFilters.
        if (!TextUtils.isEmpty(colorEffectFrom) && !TextUtils.isEmpty(colorEffectTo)) {
            int filterId = 0;
            try {
                filterId = Integer.parseInt(colorEffectFrom);
            } catch (Exception e) {
            }
            int[] fromIds = isBeautifyEnabled() && getTextureCallback() == null ? new int[]{filterId, 65538} : new int[]{filterId};

            try {
                // If colorEffectTo does not parse, filterId keeps the value parsed from
                // colorEffectFrom, so "2" and "x" give the same ids on both sides.
                filterId = Integer.parseInt(colorEffectTo);
            } catch (Exception e) {
            }
            int[] toIds = isBeautifyEnabled() && getTextureCallback() == null ? new int[]{filterId, 65538} : new int[]{filterId};
            if (glRenderer != null) {
                glRenderer.setMixedFilters(fromIds, toIds, alpha);
            }
        }
        return this;
    }

    @Override
    public int getMinExposureCompensation() {
        // Reads straight from the open camera; with no camera all exposure getters return 0.
        if (camera != null) {
            Camera.Parameters cameraParameters = camera.getParameters();
            if (cameraParameters != null) {
                int minCompensation = cameraParameters.getMinExposureCompensation();
                return minCompensation;
            }
        }
        return 0;
    }

    @Override
    public int getMaxExposureCompensation() {
        if (camera != null) {
            Camera.Parameters cameraParameters = camera.getParameters();
            if (cameraParameters != null) {
                return cameraParameters.getMaxExposureCompensation();
            }
        }
        return 0;
    }

    @Override
    public boolean setExposureCompensation(int compensation) {
        // The value is stored only while a camera is open, so setCameraParameters can re-apply it
        // after a reopen; the method returns false in every case.
        if (camera != null) {
            cameraConfig.setExposureCompensation(compensation);
            CameraHelper.setExposureCompensation(camera, compensation);
        }
        return false;
    }

    @Override
    public int getExposureCompensation() {
        int compensation = 0;
        if (camera != null) {
            Camera.Parameters cameraParameters = camera.getParameters();
            if (cameraParameters != null) {
                compensation = cameraParameters.getExposureCompensation();
            }
        }
        return compensation;
    }

    @Override
    public float getCameraOffset() {
        return 0.0f;
    }

    @Override
    public boolean isFrameSkipped() {
        return false;
    }

    @Override
    public void onBlackFrame() {

    }

    @Override
    public void prepareRender() {

    }

    /**
     * 预览回调
     */
    @Override
    public ICameraPreviewer setPreviewCallBack(IRecorderPreivewCallBack callback) {
        this.previewCallBack = callback;
        return this;
    }

    /**
     * 纹理回调
     */
    @Override
    public ICameraPreviewer setTextureCallBack(IRecorderTextureCallBack callback) {
        this.textureCallBack = callback;
        return this;
    }

    @Override
    public FrameConfig getFrameConfig() {
        // Returns the frame config created in applyConfig and later updated by
        // configurePreviewSize, so it needs initialize to have run first.
        return cameraConfig.getFrameConfig();
    }

    @Override
    public IRecorderTextureCallBack getTextureCallback() {
        return textureCallBack;
    }

    @Override
    public boolean isCustomRender() {
        // Custom rendering needs both the texture and the preview callbacks to be set.
        return textureCallBack != null && previewCallBack != null;
    }

    @Override
    public Object getLock() {
        return mainHandler;
    }

    @Override
    public int getRotation() {
        // Computes the display orientation from the current context and camera id; openCamera uses
        // it for setDisplayOrientation, and computeScale uses it to orient the output.
        return CameraHelper.getDisplayRotation(context, cameraId);
    }

    @Override
    public Scale computeScale() {
        FrameConfig frameConfig = getFrameConfig();
        int rotation = getRotation();
        // Example: output 720x1280 with rotation 90 gives Scale(720, 1280); with rotation 0 the
        // sides swap to Scale(1280, 720).
        if (rotation % 180 != 0) {
            return new Scale(frameConfig.getOutputWidth(), frameConfig.getOutputHeight());
        } else {
            return new Scale(frameConfig.getOutputHeight(), frameConfig.getOutputWidth());
        }
    }

    @Override
    public ICameraPreviewer setBeautifyLevel(int level) {
        cameraConfig.setBeauitifyLevel(level);
        return this;
    }

    /**
     * 美颜等级
     */
    @Override
    public int getOrientation() {
        return cameraConfig.getBeautifyLevel();
    }

    @Override
    public boolean isInputPaused() {
        return false;
    }

    @Override
    public InputStream openStream(String s) throws IOException {
        // Names starting with "filter" are read from the app assets; any other string is opened as
        // a file path.
        if(s.startsWith("filter")) {
            return context.getResources().getAssets().open(s);
        }

        return new FileInputStream(s);
    }

    @Override
    public void onInitDone() {

    }

    @Override
    public void setPreviewActive(boolean active) {

    }

    @Override
    public android.graphics.Bitmap getFaceBitmap() {
        return null;
    }

    @Override
    public float getZoom() {
        return 0.5f;
    }

    @Override
    public float[] getMatrix() {
        return new float[0];
    }

    @Override
    public void attachSurface() {

    }

    @Override
    public RdMediaPlayer[] getPlayers() {
        return null;
    }

    @Override
    public RectF getCropRect() {
        return null;
    }

    @Override
    public Map<String, String> getFilterMap() {
        return null;
    }

    /**
     * Runs on the main looper through MSG_OPEN_CAMERA or directly from switchCamera. It returns
     * true once preview has started; any exception posts MSG_OPEN_FAILED with code -2 and returns
     * false.
     */
    private boolean openCamera() {
        try {
            if (CoreUtils.hasFroyo()) {
                camera = Camera.open(cameraId);
            } else {
                camera = Camera.open();
            }

            if (camera != null) {
                if (zoomHandler != null) {
                    // The zoom handler gets the camera before the parameters are written, because
                    // setCameraParameters reads its zoom value.
                    zoomHandler.setMainCamera(camera);
                }
                // The preview size is negotiated and the front-camera flag set before the
                // parameters, renderer flags and callback buffer, all of which read them.
                configurePreviewSize();
                setCameraParameters();

                if (zoomHandler != null) {
                    zoomHandler.initializeZoom();
                }
                glRenderer.setFrontCamera(getFrameConfig().isFrontCamera());
                if (surfaceRenderer != null) {
                    surfaceRenderer.setFrontCamera(getFrameConfig().isFrontCamera());
                }

                // The rotation passed to setDisplayOrientation comes from getRotation, so it
                // depends on the context and on the camera id just opened.
                camera.setDisplayOrientation(getRotation());

                try {
                    // Sized as width*height*1.5, which is 12 bits per pixel for the camera's
                    // default NV21 format; a 1280x720 preview gives 1382400 bytes.
                    previewBuffer = new byte[(int)(getFrameConfig().getWidth() * getFrameConfig().getHeight() * 1.5f)];
                    camera.addCallbackBuffer(previewBuffer);
                    camera.setPreviewCallbackWithBuffer(this);
                    camera.setPreviewTexture(surfaceTexture);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Rendering is enabled before startPreview so the first frame reaching the
                // SurfaceTexture is drawn.
                glRenderer.setRenderEnabled(true);
                camera.startPreview();

                previewing = true;
                cameraAutoFocus();
                return true;
            }
        } catch (Exception e) {
            mainHandler.obtainMessage(MSG_OPEN_FAILED, -2, 0).sendToTarget();
        }

        return false;
    }

    private void closeCamera() {
        if (camera != null) {
            // Callbacks are cleared before release so onPreviewFrame is not called on a camera
            // that is going away.
            camera.setPreviewCallback(null);
            camera.setPreviewCallbackWithBuffer(null);

            if (previewing) {
                camera.stopPreview();
                previewing = false;
            }
            camera.release();
            camera = null;
        }
    }

    private boolean setCameraParameters() {
        if (camera == null) {
            LogUtil.i("CameraPreviewer", "The Camera is closed the time!");
            return false;
        }

        boolean result = false;
        try {
            Camera.Parameters parameters = camera.getParameters();

            // The camera API scales preview fps by 1000, so 30000 asks for 30 fps.
            CameraHelper.setPreviewFps(parameters, 30000);

            List<String> modes = parameters.getSupportedFocusModes();
            // Prefers auto focus, which focusCamera needs, and falls back to continuous video; if
            // neither is listed, the focus mode stays unchanged.
            if (CameraHelper.containsValue(Camera.Parameters.FOCUS_MODE_AUTO, modes)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            } else if (CameraHelper.containsValue(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO, modes)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }

            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);

            // On the front camera, spot metering is set only if the camera advertises it in its
            // auto-exposure-values string.
            if (isFacingFront()) {
                String exposureMode = parameters.get("auto-exposure-values");
                if (exposureMode != null && exposureMode.contains("spot-metering")) {
                    parameters.set("auto-exposure", "spot-metering");
                }
            }

            if (parameters.isZoomSupported() && zoomHandler != null) {
                parameters.setZoom(zoomHandler.getZoomValue());
            }
            // Re-applies the stored flash state from setFlashMode, so a reopened or switched
            // camera keeps the torch setting.
            String mode = !flashOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH;
            parameters.setFlashMode(mode);

            final String stableSupported = "video-stabilization-supported";
            final String stable = "video-stabilization";
            // Stabilization is turned on only when the camera reports the supported key as the
            // string "true".
            if ("true".equals(parameters.get(stableSupported))) {
                parameters.set(stable, "true");
            }

            camera.setParameters(parameters);
            // After the write above, which would otherwise put back the exposure it read before.
            CameraHelper.setExposureCompensation(this.camera, cameraConfig.getExposureCompensation());
            // Any failure while reading or writing parameters is logged and reported as false; the
            // camera stays open either way.
            result = true;
        } catch (Exception e) {
            CameraLog.writeLog("setCameraParameters->" + e.getMessage() + "..");
        }
        return result;
    }

    /**
     * Chooses the preview size, writes it both to the camera and to the frame config so the two
     * agree, and then records whether the opened camera faces front.
     */
    private void configurePreviewSize() {
        try {
            Camera.Parameters cameraParameters = camera.getParameters();

            // The low-preview and low-beautify modes let RecorderView pick the size, falling back
            // to 1280x720 when it finds none.
            if (cameraConfig.isEnableLowPreview() || cameraConfig.isEnableLowBeautify()) {
                final Camera.Size previewSize = RecorderView.findPreviewSize(camera, cameraParameters.getSupportedPreviewSizes());
                if (previewSize != null) {
                    cameraParameters.setPreviewSize(previewSize.width, previewSize.height);
                    getFrameConfig().setPreviewSize(previewSize.width, previewSize.height);
                } else {
                    cameraParameters.setPreviewSize(1280, 720);
                    getFrameConfig().setPreviewSize(1280, 720);
                }
            } else {
                // size is read back after matchPreviewSize, so any change that helper makes to it
                // becomes the recorded and requested preview size.
                Camera.Size size = camera.new Size(getFrameConfig().getWidth(), getFrameConfig().getHeight());
                CameraHelper.matchPreviewSize(size, cameraParameters.getSupportedPreviewSizes());
                getFrameConfig().setPreviewSize(size.width, size.height);
                cameraParameters.setPreviewSize(getFrameConfig().getWidth(), getFrameConfig().getHeight());
            }

            camera.setParameters(cameraParameters);
        } catch (Exception e) {
            // If the first attempt throws, it is retried with a 1280x720 target matched against
            // the supported sizes; an exception here is not caught.
            e.printStackTrace();
            LogUtil.e("CameraPreviewer", "preparePreview->" + e.getMessage() + "..");

            Camera.Size size = camera.new Size(1280, 720);
            Camera.Parameters cameraParameters = camera.getParameters();

            if (cameraConfig.isEnableLowPreview() || cameraConfig.isEnableLowBeautify()) {
                final Camera.Size previewSize = RecorderView.findPreviewSize(camera, cameraParameters.getSupportedPreviewSizes());
                if (previewSize != null) {
                    cameraParameters.setPreviewSize(previewSize.width, previewSize.height);
                    getFrameConfig().setPreviewSize(previewSize.width, previewSize.height);
                } else {
                    CameraHelper.matchPreviewSize(size, cameraParameters.getSupportedPreviewSizes());
                    cameraParameters.setPreviewSize(size.width, size.height);
                    getFrameConfig().setPreviewSize(size.width, size.height);
                }
            } else {
                CameraHelper.matchPreviewSize(size, cameraParameters.getSupportedPreviewSizes());
                cameraParameters.setPreviewSize(size.width, size.height);
                getFrameConfig().setPreviewSize(size.width, size.height);
            }

            camera.setParameters(cameraParameters);
        }

        // Runs after either sizing path, so isFrontCamera reflects the camera that was just
        // opened.
        if (CoreUtils.hasFroyo()) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            getFrameConfig().setFrontCamera(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        } else {
            getFrameConfig().setFrontCamera(false);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // The first frame after a switch re-enables rendering and clears switching, which unblocks
        // the next switchCamera call.
        if (switching) {
            this.glRenderer.setRenderEnabled(true);
            switching = false;
        }

        // Each new camera frame asks the renderer thread to draw it into previewSurface.
        sendFrameMessage(true);
    }

    @Override
    public void onSurfaceAvailable(GL2Renderer glRenderer, SurfaceTexture surfaceTexture, EGLContext eglContext, int i) {
        // Only the main renderer's surface counts; the SurfaceView renderer's surface does not
        // make the previewer ready.
        if (glRenderer == this.glRenderer) {
            this.surfaceTexture = surfaceTexture;
            // On API 21+ frame callbacks are delivered through mainHandler; earlier versions
            // register the listener from a task posted to the main looper.
            if (CoreUtils.hasL()) {
                this.surfaceTexture.setOnFrameAvailableListener(this, mainHandler);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CameraPreviewer.this.surfaceTexture.setOnFrameAvailableListener(CameraPreviewer.this);
                    }
                });
            }
            rendererReady = true;

            // Starts on camera 1 only when the front camera is enabled and more than one camera
            // exists; otherwise camera 0.
            cameraId = cameraConfig.isEnableFront() && Camera.getNumberOfCameras() > 1 ? 1 : 0;

            // Reports success with code 1 and then runs any start that was requested before
            // readiness.
            mainHandler.obtainMessage(PREVIEW_MSG_PREPARED, 1, 0).sendToTarget();
            if (startRequested) {
                startPreview();
            }
        }
    }

    @Override
    public void onSurfaceDestroyed(GL2Renderer glRenderer) {
        // Clears readiness so later filter and preview calls do nothing until the surface returns.
        if (glRenderer == this.glRenderer) {
            rendererReady = false;
        }
    }

    @Override
    public String[] getFilterNames() throws IOException {
        return context.getResources().getAssets().list("filter");
    }

    @Override
    public void resetFilters() {
        // Appends ids "0" to "4" without clearing first, so updateColorEffects clears the list
        // itself when asked to reset.
        if(colorEffects == null) {
            colorEffects = new ArrayList<String>();
        }
        colorEffects.add("0");
        colorEffects.add("1");
        colorEffects.add("2");
        colorEffects.add("3");
        colorEffects.add("4");
    }

    @Override
    public List<String> updateColorEffects(int filterId, boolean reset) {
        // Example: with no list yet and filterId 7, the result is "0".."4" followed by "7";
        // without reset, later calls keep appending.
        if (null == colorEffects) {
            colorEffects = new ArrayList<String>();
            resetFilters();
        } else if(reset) {
            colorEffects.clear();
            resetFilters();
        }

        colorEffects.add(filterId+"");
        return colorEffects;
    }

    @Override
    public void onFrameReady(final GL2Renderer glRenderer, EGLContext eglContext, SurfaceTexture surfaceTexture, FrameData frameData) {
        // Only when a SurfaceView renderer exists is the main renderer's frame forwarded for
        // on-screen drawing; a texture id of 0 is replaced by the main renderer's texture.
        if (glRenderer == this.glRenderer && surfaceRenderer != null) {
            if(frameData.textureId == 0) {
                frameData.textureId = glRenderer.getTextureId();
            }
            handler.obtainMessage(MSG_DRAW_PREVIEW_FRAME, frameData).sendToTarget();
        }
    }

    @Override
    public void onRendererEvent(GL2Renderer glRenderer, int what) {
        // Event 1 from the main renderer redraws the off-screen surface, while event 1 from the
        // SurfaceView renderer posts MSG_DRAW_PREVIEW_FRAME without a frame.
        if (what == 1) {
            sendFrameMessage(glRenderer == this.glRenderer);
        }
    }

    /**
     * 发送渲染Frame消息
     *
     * @param system
     */
    private void sendFrameMessage(boolean system) {
        //发送GL绘制指令
        if (handler != null) {
            // After onDestroy handler is null, so late frame events post nothing.
            int what = system ? MSG_DRAW_FRAME : MSG_DRAW_PREVIEW_FRAME;
            handler.obtainMessage(what).sendToTarget();
        }
    }


    /**
     * Runs on the renderer thread. Any earlier EGL helper is released first, and the output
     * surface is sized from computeScale so it matches the rotated frame.
     */
    private void initEgl() {
        try {
            if (eglHelper != null) {
                eglHelper.release();
            }
            eglHelper = new EglHelper();
            Scale scale = computeScale();
            if (Build.VERSION.SDK_INT >= 19) {
                // The ImageReader holds at most one image; its listener runs on the main looper
                // and must close each image before the next can be acquired.
                imageReader = ImageReader.newInstance(scale.width, scale.height, DeviceSupportUtils.getImageReaderFormat(), 1);
                imageReader.setOnImageAvailableListener(createImageListener(), mainHandler);
                previewSurface = eglHelper.createWindowSurface(imageReader.getSurface());
            } else {
                previewSurface = eglHelper.createOffscreenSurface(scale.width, scale.height);
            }

            eglHelper.makeCurrent(previewSurface);
            // The renderer gets the computed size; any failure in this setup is reported through
            // onPrepared with code -1.
            glRenderer.setOutputSurface(null, null);
            glRenderer.resize(null, scale.width, scale.height);
        } catch (Exception e) {
            mainHandler.obtainMessage(PREVIEW_MSG_PREPARED, -1, 0).sendToTarget();
        }
    }

    /**
     * The preview surface is made current before glRenderer releases its GL objects, so they are
     * freed in the context that created them.
     */
    private void releaseEgl() {
        if (previewSurface != null) {
            eglHelper.makeCurrent(previewSurface);
            glRenderer.releaseGl(null);
            if(Build.VERSION.SDK_INT>=19) {
                imageReader.close();
            }
        }
        if(eglHelper != null) {
            if(previewSurface != null) {
                eglHelper.releaseSurface(previewSurface);
                previewSurface = null;
            }
            eglHelper.release();
            eglHelper = null;
        }
    }

    /**
     * The SurfaceView renderer is reinitialized inside the new window surface, because a recreated
     * surface needs its GL state rebuilt.
     */
    private void attachHolderSurface() {
        holderSurface = eglHelper.createWindowSurface(surfaceView.getHolder().getSurface());
        eglHelper.makeCurrent(holderSurface);
        surfaceRenderer.reinitialize();
    }

    /**
     * Each resize makes holderSurface current first, so it assumes attachHolderSurface has already
     * run for this surface.
     */
    private void resizeRenderer(int width, int height) {
        eglHelper.makeCurrent(holderSurface);
        surfaceRenderer.resize(null, width, height);
    }

    /**
     * Draws a forwarded frame; a null frame, from onRendererEvent, lets the SurfaceView renderer
     * draw on its own. Nothing happens without an attached surface.
     */
    private void renderFrame(FrameData frame) {
        if (holderSurface != null && surfaceRenderer != null) {
            eglHelper.makeCurrent(holderSurface);
            if (frame != null) {
                surfaceRenderer.renderFrame(frame);
            } else {
                surfaceRenderer.setEglSurface(null);
            }
            eglHelper.swapBuffers(holderSurface);
        }
    }

    /**
     * GL objects are released with the holder surface current, then the surface is destroyed; a
     * second detach finds it null and does nothing.
     */
    private void detachHolderSurface() {
        if (holderSurface != null) {
            eglHelper.makeCurrent(holderSurface);
            surfaceRenderer.releaseGl(null);
            eglHelper.releaseSurface(holderSurface);
            holderSurface = null;
        }
    }

    /**
     * Forwards SurfaceView lifecycle events to the renderer thread so all EGL work on the holder
     * surface stays on that thread.
     */
    private SurfaceHolder.Callback holderCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            handler.obtainMessage(MSG_ATTACH_SURFACE).sendToTarget();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            handler.obtainMessage(MSG_RESIZE_PREVIEW, width, height).sendToTarget();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            handler.obtainMessage(MSG_DETACH_SURFACE).sendToTarget();
        }
    };

    /**
     * Codes 0x0 to 0x6 go to the renderer-thread handler; codes from 0x101 go to mainHandler. Both
     * handlers share handleMessage, so every value must be distinct.
     */
    private static final int MSG_GL_INITIALIZE = 0x0;
    private static final int MSG_RELEASE_EGL = 0x1;
    private static final int MSG_DRAW_FRAME = 0x2;
    private static final int MSG_ATTACH_SURFACE = 0x3;
    private static final int MSG_RESIZE_PREVIEW = 0x4;
    private static final int MSG_DRAW_PREVIEW_FRAME = 0x5;
    private static final int MSG_DETACH_SURFACE = 0x6;
    private static final int PREVIEW_MSG_PREPARED = 0x101;
    private static final int MSG_OPEN_CAMERA = 0x102;
    private static final int MSG_OPEN_FAILED = 0x103;


    /**
     * 消息事件
     * @param msg 消息
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GL_INITIALIZE:
                initEgl();
                break;
            case MSG_RELEASE_EGL:
                releaseEgl();
                break;
            //渲染Frame
            case MSG_DRAW_FRAME:
                // Draws the current camera texture into the off-screen surface and swaps it, which
                // on API 19+ delivers an image to the ImageReader.
                if (previewSurface != null) {
                    eglHelper.makeCurrent(previewSurface);
                    glRenderer.setEglSurface(null);
                    eglHelper.swapBuffers(previewSurface);
                }
                break;
            case MSG_ATTACH_SURFACE:
                attachHolderSurface();
                break;
            case MSG_RESIZE_PREVIEW:
                resizeRenderer(msg.arg1, msg.arg2);
                break;
            case MSG_DRAW_PREVIEW_FRAME:
                renderFrame((FrameData) msg.obj);
                break;
            case MSG_DETACH_SURFACE:
                detachHolderSurface();
                break;

            // Arrives only through mainHandler, so the camera is opened on the main looper.
            case MSG_OPEN_CAMERA:
                openCamera();
                break;
            case MSG_OPEN_FAILED:
                if (previewerCallback != null) {
                    previewerCallback.onCamera(CameraPreviewer.this, msg.arg1, null);
                }
                break;
            case PREVIEW_MSG_PREPARED:
                if (previewerCallback != null) {
                    previewerCallback.onPrepared(CameraPreviewer.this, msg.arg1, null);
                }
                break;
            default:
                LogUtil.w("CameraPreviewer", "unknown msg what:" + msg.what);
        }
        // Returning false is harmless here because each handler has no handleMessage override of
        // its own.
        return false;
    }

    /**
     * With a callback buffer, each frame uses up the buffer, so it must be re-queued or frames
     * stop arriving.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (this.camera != null) {
            if (previewCallBack != null) {
                FrameConfig frameConfig = getFrameConfig();
                // Data of a different length from the current buffer, such as after a size change,
                // is reported as null with zero size.
                if (data != null && data.length == previewBuffer.length) {
                    previewCallBack.onPreviewFrame(data, frameConfig.getWidth(), frameConfig.getHeight());
                } else {
                    previewCallBack.onPreviewFrame(null, 0, 0);
                }
            }
            this.camera.addCallbackBuffer(previewBuffer);
        }
    }

    /**
     * Before API 19 there is no ImageReader, so no listener is created.
     */
    private ImageReader.OnImageAvailableListener createImageListener() {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            return new ImageReader.OnImageAvailableListener() {
                // cropRect, pixelFormat and imageData are allocated once and reused for every
                // image; the returned array is overwritten by the next frame.
                private Rect cropRect = null;
                private PixelFormat pixelFormat = null;
                byte[] imageData;

                @Override
                public void onImageAvailable(ImageReader reader) {
                    try {
                        // Reads the newest image, converts it to bytes, reports its format and
                        // crop size, and closes it to free the reader's single slot.
                        android.media.Image image = reader.acquireNextImage();
                        if (image != null) {
                            byte[] aImageData = readImageData(image);
                            if (previewerCallback != null) {
                                previewerCallback.onPreviewFrame(CameraPreviewer.this, image.getFormat(), aImageData, cropRect.width(), cropRect.height());
                            }
                            image.close();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                // Copies the cropped area of each plane into one packed array, dropping row
                // padding and pixel-stride gaps; the asserts throw on a null image, planes or
                // buffer.
                private byte[] readImageData(android.media.Image aImage) {
                    Assert.assertNotNull("Invalid image:", aImage);

                    int imageFormat = aImage.getFormat();
                    int imageWidth = aImage.getWidth();
                    int imageHeight = aImage.getHeight();

                    if (cropRect == null) {
                        cropRect = new Rect();
                    }

                    // Crop rectangles exist from API 21; earlier images use the full frame.
                    if (android.os.Build.VERSION.SDK_INT >= 21) {
                        cropRect.set(aImage.getCropRect());
                        imageWidth = cropRect.width();
                        imageHeight = cropRect.height();
                    } else {
                        cropRect.set(0, 0, imageWidth, imageHeight);
                    }

                    android.media.Image.Plane[] planes = aImage.getPlanes();
                    Assert.assertTrue("Fail to get image planes", planes != null && planes.length > 0);

                    if (pixelFormat == null) {
                        pixelFormat = new PixelFormat();
                    }

                    // PixelFormat does not describe every ImageFormat value, so when it throws,
                    // ImageFormat.getBitsPerPixel supplies the bit count.
                    int imageBitsPerPixel;
                    try {
                        PixelFormat.getPixelFormatInfo(imageFormat, pixelFormat);
                        imageBitsPerPixel = pixelFormat.bitsPerPixel;
                    } catch (Exception e) {
                        imageBitsPerPixel = ImageFormat.getBitsPerPixel(imageFormat);
                    }

                    // Sized from the first image only. Example: a 1280x720 crop at 12 bits per
                    // pixel gives 1382400 bytes, which is 921600 for plane 0 and 230400 for each
                    // of two half-size planes.
                    if (imageData == null) {
                        imageData = new byte[imageWidth * imageHeight * imageBitsPerPixel / 8];
                    }

                    LogUtil.v("CameraPreviewer", "get m_aImageData from " + planes.length + " planes");
                    int destOffset = 0;
                    for (int planeIndex = 0; planeIndex < planes.length; ++planeIndex) {
                        // 首个平面之后的平面宽高减半
                        int bytesPerPixelBitcount;
                        // The shift is 0 for plane 0 and 1 for the rest, halving width, height and
                        // crop offsets; for example, a 1280x720 crop gives 640x360 for planes 1
                        // and 2.
                        if (planeIndex == 0) {
                            bytesPerPixelBitcount = 0;
                        } else {
                            bytesPerPixelBitcount = 1;
                        }

                        ByteBuffer buffer = planes[planeIndex].getBuffer();
                        Assert.assertNotNull("Fail to get bytebuffer from plane", buffer);

                        int rowStride = planes[planeIndex].getRowStride();
                        int pixelStride = planes[planeIndex].getPixelStride();

                        int width = cropRect.width() >> bytesPerPixelBitcount;
                        int height = cropRect.height() >> bytesPerPixelBitcount;

                        // Positions the buffer at the crop's top-left corner in this plane,
                        // scaling the offsets down for the subsampled planes.
                        buffer.position((cropRect.top >> bytesPerPixelBitcount) * rowStride + (cropRect.left >> bytesPerPixelBitcount)
                                * pixelStride);
                        for (int row = 0; row < height; ++row) {

                            int srcLength;
                            int bytesPerPixel = imageBitsPerPixel / 8;
                            // When pixels are packed, a row is copied in one call of
                            // width*bytesPerPixel bytes.
                            if (pixelStride == bytesPerPixel) {
                                srcLength = width * bytesPerPixel;
                                buffer.get(imageData, destOffset, srcLength);
                                destOffset += srcLength;
                            } else {
                                // Otherwise the row span is read and every pixelStride-th byte is
                                // kept. Example: width 640 with pixelStride 2 and 1 byte per pixel
                                // reads 1 + 2*639 = 1279 bytes and keeps 640.
                                srcLength = bytesPerPixel + pixelStride * (width - 1);
                                byte[] rowData = new byte[planes[0].getRowStride()];
                                buffer.get(rowData, 0, srcLength);
                                int col = 0;
                                while (col < width) {
                                    imageData[destOffset++] = rowData[col * pixelStride];
                                    col++;
                                }
                            }

                            // Skips the padding to the next row's start, but not after the last
                            // row, whose padding the buffer may not contain.
                            if (row < height - 1) {
                                buffer.position(buffer.position() + rowStride - srcLength);
                            }
                        }
                    }
                    return imageData;
                }
            };
        } else {
            return null;
        }
    }
}
