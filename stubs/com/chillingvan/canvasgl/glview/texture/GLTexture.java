// Stand-in for android-openGL-canvas's GLTexture (com.github.ChillingVan:android-openGL-canvas, JitPack; not
// served): a texture and the SurfaceTexture that producers (a video player, a camera) draw into.
package com.chillingvan.canvasgl.glview.texture;

import android.graphics.SurfaceTexture;

import com.chillingvan.canvasgl.glcanvas.RawTexture;

public class GLTexture {
    private final RawTexture rawTexture;
    private final SurfaceTexture surfaceTexture;

    public GLTexture(RawTexture rawTexture, SurfaceTexture surfaceTexture) {
        this.rawTexture = rawTexture;
        this.surfaceTexture = surfaceTexture;
    }

    public RawTexture getRawTexture() {
        return rawTexture;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }
}
