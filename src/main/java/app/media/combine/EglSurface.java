/*
 * Sets up EGL for drawing into a video encoder's input Surface. It initializes the default
 * display, picks an RGB888 GLES 2 config marked recordable, and creates a context and a window
 * surface on that Surface. Any failure throws a RuntimeException from the constructor. The handles
 * are public for callers to make current, swap and release; nothing here makes the context
 * current.
 */
package app.media.combine;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * An EGL display, GLES 2 context and window surface on the encoder's input surface.
 */
public class EglSurface {
    /**
     * Attribute of the EGL_ANDROID_recordable extension; set to 1 it asks for a config whose
     * window surfaces can feed a video encoder.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    public EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    public EGLContext context = EGL14.EGL_NO_CONTEXT;
    public EGLSurface surface = EGL14.EGL_NO_SURFACE;
    public Surface inputSurface;

    public EglSurface(Surface inputSurface) {
        this.inputSurface = inputSurface;
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // Only one config is requested, and a count of 0 means that none matched the attributes.
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] == 0) {
            throw new RuntimeException("unable to find RGB888+recordable ES2 EGL config");
        }
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        // Created with no extra attributes on inputSurface, so each frame swapped to it goes
        // straight to the encoder.
        surface = EGL14.eglCreateWindowSurface(display, configs[0], inputSurface, new int[]{EGL14.EGL_NONE}, 0);
        if (context == null || surface == null) {
            throw new RuntimeException("unable to create EGL context or surface");
        }
    }
}
