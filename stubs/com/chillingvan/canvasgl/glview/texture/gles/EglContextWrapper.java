// Stand-in for android-openGL-canvas's EglContextWrapper (com.github.ChillingVan:android-openGL-canvas, JitPack;
// not served): an EGL context to share; only "none" is used.
package com.chillingvan.canvasgl.glview.texture.gles;

public class EglContextWrapper {
    public static final EglContextWrapper EGL_NO_CONTEXT_WRAPPER = new EglContextWrapper();
}
