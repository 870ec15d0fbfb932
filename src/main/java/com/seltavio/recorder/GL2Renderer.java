/*
 * Renders camera preview frames from a SurfaceTexture through native filter, beauty, lookup and
 * overlay code, with a RendererHost supplying settings, assets and callbacks. onSurfaceCreated
 * creates the native camera texture and its SurfaceTexture, loads filters into the new GL context
 * and hands the texture to the host; onSurfaceChanged records the output size and marks the camera
 * target and player setup as pending. drawFrame applies pending work and then steps renderState: 1
 * advances, 2 configures native code once preview and frame sizes are known, and 3 latches the
 * camera image, draws it and passes a reused FrameData to host.onFrameReady. updatePreviewSize
 * drops the state back to 2 under lock so the next frame reconfigures. Custom frame bitmaps are
 * fetched on the main looper and handed to native code inside blocks synchronized on the renderer.
 */
package com.seltavio.recorder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.rd.lib.utils.DeviceSupportUtils;
import com.rd.lib.utils.FileUtils;
import com.rd.lib.utils.LogUtil;
import com.rd.recorder.api.IRecorderTextureCallBack;
import com.seltavio.recorder.FrameConfig;
import com.rd.recorder.widget.GLSurfaceView;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/*package*/ class GL2Renderer implements GLSurfaceView.Renderer {
    private static String TAG = "GL2Renderer";
    /**
     * Filled by SurfaceTexture.getTransformMatrix on each rendered frame; renderParams.matrix
     * holds this same array, so the host's copy changes on the next frame.
     */
    private final float[] textureMatrix = new float[16];
    /**
     * camera & other 渲染过程参数
     */
    int frameWidth;
    /**
     * Set in onSurfaceChanged; state 2 of drawFrame waits until both frame sizes are positive.
     */
    int frameHeight;
    /**
     * 美颜相关
     */
    private int[] beautifyParams = null;
    /**
     * Reset to 1 by setFilterParams(int[]) and setLookup; only the three-argument setters choose
     * another strength.
     */
    private double filterStrength = 1.0;
    private String alienMaskPath = null;
    /**
     * When true, the next state-3 frame shows black, clears the face overlay, calls
     * host.onBlackFrame and then resets this flag.
     */
    public boolean blackOut = false;
    /**
     * 上一次的自定义素材图片
     */
    private Bitmap lastCustomBmp = null;
    private boolean enabled = true;
    /**
     * Swapped by rotation in updatePreviewSize; resetPreviewSize sets both to -1, which holds
     * drawFrame in state 2.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * 1 means the texture was just created, 2 means native configuration is needed, 3 means
     * configured and rendering.
     */
    private int renderState;
    private int cameraTextureId;
    private SurfaceTexture surfaceTexture;
    private long m_nNativeHandle;
    private boolean frontFacing;
    private ICustomData customData;
    /**
     * Decoded from alienMaskPath in onSurfaceCreated, passed to native code, and recycled in
     * onSurfaceDestroyed.
     */
    private Bitmap alienMaskBmp;
    /**
     * Path of the last lookup image loaded; initFilters reloads it at index 256 when the current
     * filter value is 256 or more.
     */
    private String lookupPath;
    /**
     * 自定义素材图片
     */
    private Runnable updateBitmapTask = new Runnable() {
        @Override
        public void run() {
            if (customData != null) {
                Bitmap b = customData.getBmp();
                //是否切换了新的素材图片
                if (null != b && !b.isRecycled()) {
                    // The previous bitmap is recycled only when it is a different, still live
                    // object, so a bitmap reported again on later frames is not recycled while in
                    // use.
                    if (null != lastCustomBmp && lastCustomBmp != b && !lastCustomBmp.isRecycled()) {
                        lastCustomBmp.recycle();
                    }
                    handler.obtainMessage(MSG_SET_BITMAP, b).sendToTarget();
                    lastCustomBmp = b;
                } else {
                    handler.obtainMessage(MSG_CLEAR_BITMAP).sendToTarget();
                }
            } else {
                handler.obtainMessage(MSG_CLEAR_BITMAP).sendToTarget();
            }
        }
    };
    /**
     * 当前是否应用素材
     */
    public boolean customFrameSet = false;
    private final int MSG_SET_BITMAP = 56;
    private final int MSG_CLEAR_BITMAP = 57;
    /**
     * Runs on the main looper; both cases lock the renderer so the native bitmap call and the
     * customFrameSet change happen together.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_BITMAP: {
                    synchronized (GL2Renderer.this) {
                        initilizeCustomFrameBmp((Bitmap) msg.obj);
                        if (!customFrameSet)
                            customFrameSet = true;
                    }
                }
                break;
                case MSG_CLEAR_BITMAP: {
                    synchronized (GL2Renderer.this) {
                        if (customFrameSet)
                            customFrameSet = false;
                        initilizeCustomFrameBmp(null);
                    }
                }
                break;
            }
            // Discards updateBitmapTask posts still queued from earlier frames, so a fast GL
            // thread does not build a backlog of refreshes on the main thread.
            handler.removeCallbacks(updateBitmapTask);
        }

    };
    private boolean ready = true;
    /**
     * Guards the preview size and renderState between updatePreviewSize and the configuration step
     * of drawFrame.
     */
    private final Object lock = new Object();
    //每次绘制时复用，避免重复创建
    private FrameData renderParams = new FrameData();
    /**
     * Consumed at the start of the next drawFrame, which reads the host crop rect then.
     */
    private boolean cameraTargetDirty = false;
    private boolean playerInitPending = false;
    /**
     * Counts custom-render frames withheld from the host since the last setBlackOut; with
     * skipFirstFrame only one is withheld.
     */
    private int skippedFrames = 0;
    /**
     * True when DeviceSupportUtils reports that not all key frames are supported.
     */
    private boolean skipFirstFrame = true;
    /**
     * EGL14 exists only from API 17, so below that the host never receives onTextureReady or
     * onFrameReady.
     */
    private boolean eglContextSupported = true;
    private boolean customRender = false;
    private RendererHost host;
    private int[] filterParams;

    /**
     * Default filter arrays depend on whether beauty is enabled: two values with beauty, a single
     * zero without.
     */
    public GL2Renderer(RendererHost h, String alienMaskPath) {
        this.alienMaskPath = alienMaskPath;
        // 宿主，接口封装
        this.host = h;
        if (host.isBeautifyEnabled()) {
            filterParams = new int[]{0, 65538};
        } else {
            filterParams = new int[1];
        }
        skipFirstFrame = !DeviceSupportUtils.checkSupportAllKeyFrame();
    }

    /**
     * Keeps the caller's array itself; the next rendered frame reads it.
     */
    public void setFilterParams(int[] filterParams) {
        this.filterParams = filterParams;
        this.filterStrength = 1;
    }

    public void setLookup(String lookupPath) {
        loadLookup(lookupPath);
        this.filterStrength = 1;
    }

    public void setFilterParams(int[] filterParams, int[] beautifyParams, double filterStrength) {
        this.filterParams = filterParams;
        this.beautifyParams = beautifyParams;
        this.filterStrength = filterStrength;
    }

    /**
     * Loads the filter lookup at filterParams[0] and the skin lookup at beautifyParams[0], then
     * restores lookupPath to the filter's. For example, filterParams {300, …} and beautifyParams
     * {257, …} load images at 300 and 257 and leave lookupPath as the first path. Both arrays must
     * be non-null and non-empty.
     */
    public void setLookups(String lookupPath, int[] filterParams, String speSkinLookupPath, int[] beautifyParams, double filterStrength) {
        loadLookup(filterParams[0], lookupPath);
        String filterLookupPath = this.lookupPath;
        loadLookup(beautifyParams[0], speSkinLookupPath);
        this.lookupPath = filterLookupPath;
        this.filterParams = filterParams;
        this.beautifyParams = beautifyParams;
        this.filterStrength = filterStrength;
    }

    /**
     * Returns the first filter value, or 0 when no filter array is set.
     */
    public int getFilterValue() {
        if (filterParams != null) {
            return filterParams[0];
        }
        return 0;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public int getTextureId() {
        return cameraTextureId;
    }

    /**
     * The native side gets the host's current rotation along with the facing flag.
     */
    public void setFrontFacing(boolean b) {
        frontFacing = b;
        setFacingFrontCamera(frontFacing, host.getRotation());
    }

    private void notifyState(GL2Renderer renderer, int state) {
        host.notifyState(renderer, state);
    }

    /**
     * Negative sizes make state 2 of drawFrame return early until updatePreviewSize runs.
     */
    public void resetPreviewSize() {
        previewHeight = -1;
        previewWidth = -1;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (!TextUtils.isEmpty(alienMaskPath)) {
            try {
                alienMaskBmp = BitmapFactory.decodeFile(alienMaskPath);
            } catch (Exception e) {
                e.printStackTrace();
                alienMaskBmp = null;
            }
        }

        eglContextSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

        if (host.getTextureCallback() != null) {
            onPrepare();
        }
        cameraTextureId = initilize();
        surfaceTexture = new SurfaceTexture(cameraTextureId);
        renderState = 1;

        initFilters();

        // EGL14.eglGetCurrentContext needs API 17, so older devices skip onTextureReady.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            host.onTextureReady(this, surfaceTexture, EGL14.eglGetCurrentContext(), cameraTextureId);
        }

        notifyState(this, 1);

        if (alienMaskBmp != null) {
            initilizeAlienMaskBmp(alienMaskBmp);
        }

        host.onInitDone();

        GLES20.glClearColor(0, 0, 0, 0);
    }

    /**
     * Creates a new native camera texture and returns to state 1, so the next frames reconfigure;
     * the existing SurfaceTexture is kept.
     */
    public void reinitialize() {
        cameraTextureId = initilize();
        renderState = 1;
        notifyState(this, 1);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Output size changed: the host stops preview, the first frame is black, the preview size
        // is recomputed from rotation, and the camera target and players are applied on the next
        // drawFrame.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.f);
        this.frameWidth = width;
        this.frameHeight = height;
        host.setPreviewActive(false);
        host.prepareRender();
        setBlackOut(true);
        updatePreviewSize();
        host.startCapture();
        playerInitPending = true;
        cameraTargetDirty = true;
    }

    private void setupPlayers() {
        if (null != host.getPlayers()) {
            initPlayer(host.getPlayers());
        }
    }

    /**
     * 根据旋转角度更新预览宽高
     */
    public void updatePreviewSize() {
        // With rotation 90 and a 1280×720 config, the preview becomes 720×1280. A state above 2
        // drops to 2 so the next frame reconfigures; state 1 is left as is.
        synchronized (lock) {
            final FrameConfig p = host.getPreviewConfig();
            int rotation = host.getRotation();
            if (renderState > 2) {
                renderState = 2;
            }
            if (rotation % 180 != 0) {
                previewWidth = p.getHeight();
                previewHeight = p.getWidth();
            } else {
                previewWidth = p.getWidth();
                previewHeight = p.getHeight();
            }
            if (renderState >= 2) {
                renderState = 2;
            }
            notifyState(this, 1);
        }
    }

    @Override
    public void onSurfaceDestroyed(GL10 gl) {
        // The host is told first, then the SurfaceTexture listener is cleared and released before
        // native resources are freed.
        host.onRendererDestroyed(this);
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
        release();

        if (alienMaskBmp != null) {
            if (!alienMaskBmp.isRecycled()) {
                alienMaskBmp.recycle();
            }
            alienMaskBmp = null;
        }
    }

    /**
     * Resetting skippedFrames means the skip-first-frame rule in custom render applies again after
     * each black-out.
     */
    public void setBlackOut(boolean b) {
        this.skippedFrames = 0;
        this.blackOut = b;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        drawFrame();
    }

    public void requestCameraTarget() {
        this.cameraTargetDirty = true;
    }

    public void requestPlayerInit() {
        playerInitPending = true;
    }

    /**
     * Pending camera target and player setup run before the state step, and the camera offset is
     * sent on every frame.
     */
    private void drawFrame() {
        if (cameraTargetDirty) {
            cameraTargetDirty = false;
            final RectF rect = host.getCropRect();

            if (rect != null) {
                // A crop rect is sent as left, top, right, bottom; a null rect disables the camera
                // target.
                setCameraTarget(true, rect.left, rect.top, rect.right, rect.bottom);
            } else {
                setCameraTarget(false, 0, 0, 0, 0);
            }
        }

        setCameraTargetOffset(host.getCameraOffset());

        if (playerInitPending) {
            playerInitPending = false;
            setupPlayers();
        }

        switch (renderState) {
            // Nothing is drawn in state 1; the next frame goes on to configuration.
            case 1: {
                renderState = 2;
            }
            break;
            case 2: {
                //如果当前显示大小还没准备好，先不绘制
                if (previewWidth <= 0 || previewHeight <= 0 || frameWidth <= 0 || frameHeight <= 0) {
                    return;
                }
                synchronized (lock) {
                    int rotation = host.getRotation();
                    // The frame size, preview size and facing are packed by FrameConfig.toArray,
                    // then sent with the rotation and the host scale.
                    FrameConfig config = new FrameConfig();
                    config.setFrameSize(frameWidth, frameHeight);
                    config.setPreviewSize(previewWidth, previewHeight);
                    config.setFrontCamera(frontFacing);
                    final CameraSettings.Scale scale = host.getScale();
                    // 设置相机输入的宽高，预览宽高，预览方向
                    initilizeConfiguration(config.toArray(), rotation, scale.width, scale.height);
                    GLES20.glClearColor(0, 0, 0, 1);
                    renderState = 3;
                    host.setPreviewActive(false);
                    // With a texture callback set, the first frame after configuring is black.
                    if (host.getTextureCallback() != null) {
                        setBlackOut(true);
                    }
                }
            }
            break;
            case 3: {
                // Reports state 0 on every frame while rendering.
                notifyState(this, 0);
                if (surfaceTexture != null) {
                    // updateTexImage runs under the host lock, so it cannot overlap host code that
                    // holds the same lock.
                    synchronized (host.getLock()) {
                        surfaceTexture.updateTexImage();
                    }

                    // The camera image is still latched so the queue keeps moving, and blackOut is
                    // set so the first frame after resuming is black.
                    if (host.isInputPaused()) {
                        setBlackOut(true);
                        GLES20.glClearColor(0, 0, 0, 1);
                        GLES20.glFlush();
                        GLES20.glFinish();
                        return;
                    }

                    // These calls set a black clear color and finish pending GL work.
                    // renderFrameFace(null) removes the face overlay, and setBlackOut(false) also
                    // restarts the skipped-frame count.
                    if (blackOut || host.isFrameSkipped()) {
                        GLES20.glClearColor(0, 0, 0, 1);
                        GLES20.glFlush();
                        GLES20.glFinish();
                        renderFrameFace(null);
                        host.onBlackFrame();
                        setBlackOut(false);
                        return;
                    }
                    surfaceTexture.getTransformMatrix(textureMatrix);

                    renderParams.matrix = textureMatrix;
                    renderParams.filterParams = filterParams;
                    renderParams.beautifyParams = beautifyParams;
                    renderParams.filterStrength = filterStrength;

                    customRender = host.isCustomRender();
                    if (customRender) {
                        // If the callback returns the camera texture itself, 0 is passed as the
                        // other texture and stored; any other id is passed and stored as it is.
                        int outTexId = host.getTextureCallback().onDrawFrame(cameraTextureId, textureMatrix, 1);
                        if (outTexId != cameraTextureId) {
                            renderParams.textureId = outTexId;
                            renderParams.frameType = 0;
                        } else {
                            renderParams.textureId = 0;
                            renderParams.frameType = 0;
                            outTexId = 0;
                        }
                        renderPreivewData(filterParams, renderParams.beautifyParams, renderParams.filterStrength,
                                renderParams.matrix, host.getOrientation(), outTexId, 0, host.getMatrix(),
                                host.getZoom());
                    } else {
                        // Queues a custom bitmap refresh, draws the host face bitmap, then renders
                        // with no other texture. The FrameData records frame type 1 for later
                        // renderFrameData calls.
                        handler.post(updateBitmapTask);
                        renderFrameFace(host.getFaceBitmap());
                        renderPreivewData(filterParams, renderParams.beautifyParams, renderParams.filterStrength,
                                renderParams.matrix, host.getOrientation(), 0, 0, host.getMatrix(),
                                host.getZoom());

                        renderParams.textureId = 0;
                        renderParams.frameType = 1;
                    }
                    renderParams.renderer = this;
                    // In custom render with skipFirstFrame, the first frame after each setBlackOut
                    // is held back: skippedFrames goes from 0 to 1 without a call, and the next
                    // frame reaches onFrameReady.
                    if (eglContextSupported) {
                        if (customRender) {
                            if (skipFirstFrame) {
                                if (skippedFrames < 1) {
                                    skippedFrames++;
                                } else {
                                    host.onFrameReady(this, EGL14.eglGetCurrentContext(), surfaceTexture, renderParams);
                                }
                            } else {
                                host.onFrameReady(this, EGL14.eglGetCurrentContext(), surfaceTexture, renderParams);
                            }
                        } else {
                            host.onFrameReady(this, EGL14.eglGetCurrentContext(), surfaceTexture, renderParams);
                        }
                    }
                }
            }
            break;
        }
    }

    /**
     * Draws again from a FrameData, such as one received in onFrameReady, using the host's current
     * orientation, matrix and zoom; a null frame is ignored.
     */
    void renderFrameData(FrameData frame) {
        if (frame != null) {
            renderPreivewData(frame.filterParams, frame.beautifyParams, frame.filterStrength, frame.matrix, host.getOrientation(), frame.textureId, frame.frameType, host.getMatrix(), host.getZoom());
        }
    }

    /**
     * 加载滤镜效果
     */
    private void initFilters() {
        // Each asset name's text before the first "-" is its index; for example "3-warm.png" loads
        // "filter/3-warm.png" at index 3. Only the first parsed entry is enabled, and names that
        // fail to parse are skipped silently. The host map then adds filters, with keys as indexes
        // and values as paths.
        boolean originalFilterSet = false;
        try {
            String[] allFilters = host.getFilterNames();
            if (allFilters != null && allFilters.length > 0) {
                for (String val : allFilters) {
                    try {
                        String[] segs = val.split("-");
                        if (segs.length > 0) {
                            int entry = Integer.parseInt(segs[0]);
                            //only the first entry is flagged with true
                            host.setFilterEnabled(entry, !originalFilterSet);
                            loadFilter(entry, "filter/" + val);
                            originalFilterSet = true;
                        }
                    } catch (Exception e) {
                    }
                }
            } else {
                host.resetFilters();
            }

            Map<String, String> pathMap = host.getFilterMap();
            if (pathMap != null) {
                for (String entry : pathMap.keySet()) {
                    loadFilter(Integer.parseInt(entry), pathMap.get(entry));
                }
            }
        } catch (IOException e) {
        }
        // Clears the first beauty value, because only the filter lookup is reloaded below.
        if (beautifyParams != null) {
            beautifyParams[0] = 0;
        }
        // Filter values of 256 and above use a lookup image, so the filter's lookup path is loaded
        // again into the new GL context.
        if (filterParams != null && filterParams[0] >= 256) {
            LogUtil.i(TAG, "initializeAllFilters: " + Arrays.toString(filterParams) + "   " + lookupPath);
            loadLookup(lookupPath);
        }
    }

    /**
     * 加载滤镜
     */
    private boolean loadFilter(int index, String lookupPath) {
        // Reads the whole stream into one array sized by available() and passes it to native code.
        // It returns true only when an exception occurs; success and a native error both return
        // false.
        try {
            InputStream is = host.openStream(lookupPath);
            byte[] lookupData = new byte[is.available()];
            is.read(lookupData);
            is.close();
            int error = initilizeFilter(index, lookupData);
            if (error < 0) {
                LogUtil.e(TAG, "Initilize camera filter failed!");
                return false;
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * Pixels are copied at 4 bytes each, so a 512×512 image gives 1,048,576 bytes. An empty or
     * missing path loads nothing and leaves lookupPath unchanged.
     */
    private boolean loadLookup(int index, String path) {

        try {
            if (!TextUtils.isEmpty(path) && FileUtils.isExist(path)) {
                Bitmap bmp = BitmapFactory.decodeFile(path);
                ByteBuffer buffer = ByteBuffer.allocate(bmp.getWidth() * bmp.getHeight() * 4);
                bmp.copyPixelsToBuffer(buffer);
                bmp.recycle();
                byte[] lookup = buffer.array();
                // lookupPath is kept whatever the index; setLookups puts the filter's path back
                // after loading the skin lookup, so initFilters reloads that one at index 256.
                this.lookupPath = path;
                int error = initilizeFilterLookup(index, lookup);
                if (error < 0) {
                    LogUtil.e(TAG, "initializeFilterLookup camera filter failed!");
                }
                buffer.reset();
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * A lookup with no explicit index goes to slot 256, the slot initFilters reloads.
     */
    private boolean loadLookup(String path) {
        return loadLookup(256, path);
    }

    private void onPrepare() {
    }

    private native int initPlayer(RdMediaPlayer[] players);

    private native int initilize();

    private native int initilizeConfiguration(int[] previewConfig, int rotation, int width, int height);

    private native int initilizeFilter(int index, byte[] data);

    private native int initilizeFilterLookup(int index, byte[] lookup);

    private native void release();

    /**
     * otherTextureId is 0 on the non-custom path; matrix is the SurfaceTexture transform and wm is
     * the host's matrix.
     */
    private native int renderPreivewData(int[] params, int[] beautifyParams, double filterStrength, float[] matrix,
            int orientation, int otherTextureId, int frameType, float[] wm, float zoom);

    private native int setCameraTarget(boolean b, float left, float top, float right, float bottom);

    private native void setCameraTargetOffset(float offset);

    private native void setFacingFrontCamera(boolean b, int rotation);

    public native void initilizeAlienMaskBmp(Bitmap bmp);

    public native void initilizeCustomFrameBmp(Bitmap bmp);

    public native void renderFrameFace(Bitmap bitmap);

    public native void renderOSD(Bitmap bitmap, int x, int y);

    /**
     * Supplies the renderer's configuration, assets and filter lists and receives its lifecycle
     * and frame callbacks; the renderer calls these on its GL callback thread.
     */
    interface RendererHost {

        FrameConfig getPreviewConfig();

        InputStream openStream(String name) throws IOException;

        CameraSettings.Scale getScale();

        /**
         * Each name must start with a decimal index followed by "-" to be loaded by initFilters.
         */
        String[] getFilterNames() throws IOException;

        Map<String, String> getFilterMap();

        IRecorderTextureCallBack getTextureCallback();

        void notifyState(GL2Renderer renderer, int state);

        void onRendererDestroyed(GL2Renderer renderer);

        float[] getMatrix();

        boolean isBeautifyEnabled();

        int getRotation();

        boolean isCustomRender();

        int getOrientation();

        void onBlackFrame();

        void onTextureReady(GL2Renderer renderer, SurfaceTexture surfaceTexture, EGLContext context, int textureId);

        /**
         * renderParams is the same object on every call, so its fields are overwritten by the next
         * frame.
         */
        void onFrameReady(
                GL2Renderer renderer,
                EGLContext current,
                SurfaceTexture surfaceTexture, FrameData renderParams
        );

        boolean isFrameSkipped();

        Bitmap getFaceBitmap();

        void setPreviewActive(boolean b);

        boolean isInputPaused();

        /**
         * Held while the SurfaceTexture latches a new image.
         */
        Object getLock();

        void onInitDone();

        RectF getCropRect();

        float getCameraOffset();

        float getZoom();

        void startCapture();

        void prepareRender();

        RdMediaPlayer[] getPlayers();

        /**
         * initFilters ignores the returned list.
         */
        List<String> setFilterEnabled(int key, boolean enable);

        void resetFilters();

    }

}
