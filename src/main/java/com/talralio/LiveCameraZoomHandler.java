package com.talralio;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.rd.recorder.ICameraZoomHandler;

/**
 * 双指缩放时调整摄像头的变焦（摄像头由录制器通过setMainCamera交给本类）
 */
public class LiveCameraZoomHandler extends Handler implements ICameraZoomHandler {
    private Camera mCamera;
    private float mZoomValue = 1f;

    public LiveCameraZoomHandler(Context context, Camera camera) {
        super(Looper.getMainLooper());
        mCamera = camera;
    }

    public void setMainCamera(Camera camera) {
        mCamera = camera;
        mZoomValue = 1f;
    }

    public float getZoomValue() {
        return mZoomValue;
    }

    /**
     * 按双指间距的比例缩放，范围为1倍到摄像头支持的最大变焦
     */
    public void onScale(float scaleFactor) {
        mZoomValue = Math.max(1f, mZoomValue * scaleFactor);
        if (mCamera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = mCamera.getParameters();
            if (parameters.isZoomSupported()) {
                int max = parameters.getMaxZoom();
                int zoom = Math.min(max, Math.round((mZoomValue - 1f) * max / 3f));
                mZoomValue = 1f + zoom * 3f / Math.max(1, max);
                parameters.setZoom(zoom);
                mCamera.setParameters(parameters);
            }
        } catch (RuntimeException e) {
            // 摄像头已释放
        }
    }
}
