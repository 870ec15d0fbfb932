/*
 * Wraps an Android SurfaceTexture for native code, which gets a weak reference to this object in
 * setup and calls back into postEventFromNative with event codes to wait for a frame, get or drop
 * a Surface, resize the buffer, fetch the texture or release everything. onFrameAvailable raises a
 * flag under frameLock; awaitFrame consumes it, latches the image and passes the transform matrix
 * to native code.
 */
package com.rd.xpk.editor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Surface;

import com.rd.xpk.editor.utils.Logger;

import java.lang.ref.WeakReference;

final class ExSurfaceTexture implements SurfaceTexture.OnFrameAvailableListener, FrameSource {
	public static final String TAG = "ExSurfaceTexture";

	private SurfaceTexture surfaceTexture;
	private SurfaceTexture.OnFrameAvailableListener frameListener;

	private float[] transformMatrix;
	private int width, height;

	public ExSurfaceTexture(int texName) {

		// Native code holds only a WeakReference, so once this object is collected,
		// postEventFromNative returns null instead of acting.
		this.setup();
		// Every entry is 1.0 until the first successful awaitFrame overwrites the matrix with
		// getTransformMatrix.
		transformMatrix = new float[16];
		for (int i = 0; i < transformMatrix.length; i++)
			transformMatrix[i] = 1.0f;
		surfaceTexture = new SurfaceTexture(texName);
		surfaceTexture.setOnFrameAvailableListener(this);
		// Width and height start at 0, so this 1x1 call always reaches setDefaultBufferSize.
		updateBufferSize(1, 1);

		// draw one transparent frame so the texture holds valid content
		final Surface surface = new Surface(surfaceTexture);

        Canvas localCanvas = null;
        // Hardware canvas locking needs API 23 (M); older versions use the software lockCanvas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            localCanvas = surface.lockHardwareCanvas();
        } else {
            localCanvas = surface.lockCanvas(null);
        }
        localCanvas.drawColor(Color.TRANSPARENT);
        surface.unlockCanvasAndPost(localCanvas);
		surface.release();
		
		surfaceTexture.updateTexImage();
	}

	private native void native_setup(Object weakSurfaceTexture);
	private native void native_finalize();

	static native void native_init();

	private native void native_setTransformMatrix(float[] matrix);

	private native void native_release();

	private void setup() {

		native_setup(new WeakReference<ExSurfaceTexture>(this));

	}

	private void updateBufferSize(int w, int h) {
		if (width != w || height != h) {
			surfaceTexture.setDefaultBufferSize(w, h);
			width = w;
			height = h;
		}
	}

	private final Object frameLock = new Object();
	private boolean frameAvailable;

	/**
	 * Waits at most once for timeoutMs, and any wake without a frame returns false. With timeoutMs
	 * of 0 or less it never waits, so it succeeds only if a frame is already flagged.
	 */
	private boolean awaitFrame(int timeoutMs) {
		synchronized (frameLock) {
			while (!frameAvailable) {
				try {
					if (timeoutMs > 0)
						frameLock.wait(timeoutMs);
					if (!frameAvailable) {
						return false;
					}
				} catch (InterruptedException e) {
					Logger.d("HWCodec", "updateTexImage called," + e.toString());
					return false;
				}
			}
			// Clearing the flag inside the lock and before updateTexImage means a frame arriving
			// during the latch is kept for the next call.
			frameAvailable = false;
		}
		try {
			surfaceTexture.updateTexImage();
			surfaceTexture.getTransformMatrix(transformMatrix);

			native_setTransformMatrix(transformMatrix);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	// Called from native code with an event code in "what".
	@SuppressWarnings("unused")
	private static Object postEventFromNative(Object weakRef, int what, int arg1, int arg2, Object obj) {
		final ExSurfaceTexture surfaceTexture = ((WeakReference<ExSurfaceTexture>) weakRef).get();
		if (surfaceTexture == null) {
			// If the object was garbage collected, return without complain
			return null;
		}
		// Code 1 uses arg1 as the timeout and returns Boolean.TRUE or null. Code 5 resizes only
		// when both sizes are positive, e.g. 1280 by 720.
		if (what == 1) {
			return surfaceTexture.awaitFrame(arg1) ? Boolean.TRUE : null;
		} else if (what == 2) {
			return surfaceTexture.getSurface();
		} else if (what == 3) {
			if (null != surfaceTexture.surface) {
				surfaceTexture.surface.release();
				surfaceTexture.surface = null;
			}
		} else if (what == 4) {
			surfaceTexture.release();
		} else if (what == 5 && arg1 > 0 && arg2 > 0) {

			// arg1 width arg2 height
			surfaceTexture.updateBufferSize(arg1, arg2);

		} else if (what == 6) {
			return surfaceTexture.getSurfaceTexture();

		}

		return null;
	}

	private Surface surface;

	@Override
	public SurfaceTexture getSurfaceTexture() {

		return surfaceTexture;
	}

	/**
	 * One Surface is created lazily and reused until event 3 or release drops it.
	 */
	protected Surface getSurface() {
		if (null == surface)
			surface = new Surface(surfaceTexture);
		return surface;
	}

	@Override
	public void onFrameAvailable(SurfaceTexture st) {
		SurfaceTexture.OnFrameAvailableListener listener = frameListener;
		if (listener != null) {
			listener.onFrameAvailable(st);
		}
		synchronized (frameLock) {
			// A frame flagged but not yet consumed by awaitFrame is about to be overwritten.
			if (frameAvailable) {
				Logger.w(TAG, " frame could be dropped");
			}
			frameAvailable = true;
			frameLock.notifyAll();

		}
	}

	public void release() {
		if (null != surface) {
			surface.release();
			surface = null;
		}

		if (null != surfaceTexture) {
			surfaceTexture.detachFromGLContext();
			surfaceTexture.setOnFrameAvailableListener(null);
			surfaceTexture.release();
			surfaceTexture = null;
		}
		// native_release is skipped while m_lNativeContext is 0.
		if (0 != m_lNativeContext) {
			native_release();
		}
		transformMatrix = null;
		frameListener = null;
	}

	@Override
	public void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener frameCallback) {
		this.frameListener = frameCallback;
	}
	private long m_lNativeContext;
}
