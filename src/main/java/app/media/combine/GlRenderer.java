/*
 * Holds EGL handles, render settings and a SurfaceTexture bound to the config's texture, whose
 * Surface receives frames. A producer draws into inputSurface; onFrameAvailable sets frameReady
 * under frameLock, and awaitNewFrame waits for it, clears it and calls updateTexImage to latch the
 * frame into the texture. This handshake expects each frame to be consumed before the next
 * arrives.
 */
package app.media.combine;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.Matrix;
import android.view.Surface;

import app.media.combine.util.RenderConfig;

import com.dalmeren.anime.combine.FillModeM;

public class GlRenderer implements SurfaceTexture.OnFrameAvailableListener{

	public Size sourceSize;
	public Size targetSize;
	public boolean mirrorX;
	public boolean mirrorY;
	public Rotation rotation;
	public ScaleType scaleType;
	public FillModeM fillMode;
	
	public EGLDisplay eglDisplay;
	public EGLContext eglContext;
	public EGLSurface eglSurface;
	
	public SurfaceTexture surfaceTexture;
    public Surface inputSurface;
    
    public RenderConfig config;
    public GlDrawer drawer;

    /**
     * Guards frameReady between the callback thread and the thread calling awaitNewFrame.
     */
    public Object frameLock = new Object();
	public boolean frameReady;
	
	public float[] mvpMatrix = new float[16];
	public float[] textureMatrix = new float[16];
	
	public boolean released;
	public boolean initialized;

	/**
	 * The config's texture is created before the SurfaceTexture is created on its texture id. Frames
	 * drawn into the Surface are then signalled through onFrameAvailable.
	 */
	public GlRenderer(RenderConfig config) {
    	this.eglDisplay = EGL14.EGL_NO_DISPLAY;
    	this.eglContext = EGL14.EGL_NO_CONTEXT;
    	this.eglSurface = EGL14.EGL_NO_SURFACE;
    	
    	this.rotation = Rotation.NORMAL;
    	this.scaleType = ScaleType.PRESERVE_ASPECT_FIT;
    	this.released = false;
    	this.initialized = false;
    	
    	this.config = config;
		this.config.createTexture();
		surfaceTexture = new SurfaceTexture(this.config.textureId);
		surfaceTexture.setOnFrameAvailableListener(this);
		inputSurface = new Surface(surfaceTexture);
		drawer = new GlDrawer(config);
		
        Matrix.setIdentityM(textureMatrix, 0);
    	
	}
    
    public void awaitNewFrame(){
		synchronized (frameLock) {
			while (!frameReady) {
				try {
					// Waits up to 10 seconds; any wakeup with frameReady still false, timed out or
					// spurious, throws instead of looping.
					frameLock.wait(10000);
					if (!frameReady) {
						throw new RuntimeException("Surface frame wait timed out");
					}
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
			frameReady = false;
		}
		AnimeUtils.checkGlError("before updateTexImage");
		// Must run on the thread whose GL context owns the texture.
		surfaceTexture.updateTexImage();
	}
	
	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		synchronized(frameLock){
			// A second frame arriving before the previous one was consumed throws, since only one
			// pending frame is tracked.
			if(frameReady){
				throw new RuntimeException("Unable to set Frame Object");
			}
			frameReady = true;
			frameLock.notifyAll();
		}
	}
}
