// Stand-in for android-openGL-canvas's GLMultiTexProducerView (com.github.ChillingVan:android-openGL-canvas,
// JitPack; not served; a renderer): a TextureView that, once its surface is there, makes getInitialTexCount()
// SurfaceTextures for producers, hands them to the SurfaceTextureCreatedListener, and on its own thread draws
// frames through onGLDraw with a Canvas-backed ICanvasGL (continuously for render mode 1, else once).
package com.chillingvan.canvasgl.glview.texture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.SurfaceTexture;
import android.view.TextureView;

import com.chillingvan.canvasgl.CanvasGL;
import com.chillingvan.canvasgl.ICanvasGL;
import com.chillingvan.canvasgl.glcanvas.RawTexture;
import com.chillingvan.canvasgl.glview.texture.gles.EglContextWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class GLMultiTexProducerView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface SurfaceTextureCreatedListener {
        void onCreated(List<GLTexture> producedTextureList);
    }

    protected Thread mGLThread;
    private final List<GLTexture> producedTextures = new ArrayList<>();
    private SurfaceTextureCreatedListener surfaceTextureCreatedListener;
    private volatile boolean surfaceAvailable;

    public GLMultiTexProducerView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    protected int getInitialTexCount() {
        return 1;
    }

    /** 1: draw continuously; any other value: draw once when the surface is ready. */
    protected int getRenderMode() {
        return 0;
    }

    protected abstract void onGLDraw(ICanvasGL canvas, List<GLTexture> producedTextures, List<GLTexture> consumedTextures);

    public void setSurfaceTextureCreatedListener(SurfaceTextureCreatedListener listener) {
        surfaceTextureCreatedListener = listener;
    }

    /** Drawing goes through a Canvas here, so there is no EGL context to share. */
    public void setSharedEglContext(EglContextWrapper sharedEglContext) {
    }

    protected void onSurfaceChanged(int width, int height) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        for (int i = 0; i < getInitialTexCount(); i++) {
            SurfaceTexture texture = new SurfaceTexture(false);
            texture.setDefaultBufferSize(width, height);
            producedTextures.add(new GLTexture(new RawTexture(width, height, false), texture));
        }
        onSurfaceChanged(width, height);
        if (surfaceTextureCreatedListener != null) {
            surfaceTextureCreatedListener.onCreated(producedTextures);
        }
        surfaceAvailable = true;
        mGLThread = new Thread(this::drawFrames, "GLMultiTexProducerView");
        mGLThread.start();
    }

    /**
     * Each pass draws one frame on the Canvas from lockCanvas, then sleeps 16 ms; the loop repeats
     * only while the surface lasts and the render mode is 1. In any other mode just one frame is
     * drawn and nothing here asks for another, whereas the library redraws on request.
     */
    private void drawFrames() {
        do {
            Canvas canvas = lockCanvas();
            if (canvas != null) {
                try {
                    onGLDraw(new CanvasGL(canvas), producedTextures, Collections.<GLTexture>emptyList());
                } finally {
                    unlockCanvasAndPost(canvas);
                }
            }
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                return;
            }
        } while (surfaceAvailable && getRenderMode() == 1);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        onSurfaceChanged(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceAvailable = false;
        if (mGLThread != null) {
            mGLThread.interrupt();
            mGLThread = null;
        }
        for (GLTexture texture : producedTextures) {
            texture.getSurfaceTexture().release();
        }
        producedTextures.clear();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
