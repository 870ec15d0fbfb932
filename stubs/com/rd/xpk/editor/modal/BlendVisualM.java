// Stand-in for the video-editing SDK (RD), its video engine (com.rd.xpk): a video or image blended over the others,
// optionally through a mask.
package com.rd.xpk.editor.modal;

public class BlendVisualM extends M {
    private final String path;
    private final int width;
    private final int height;
    private final int blendMode;
    private final String maskPath;
    private boolean forceSW;

    public BlendVisualM(String path, int duration, int width, int height) {
        this(path, duration, width, height, 0, null);
    }

    public BlendVisualM(String path, int duration, int width, int height, int blendMode, String maskPath) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.blendMode = blendMode;
        this.maskPath = maskPath;
        setIntrinsicDuration(duration);
    }

    /** Decodes in software. */
    public void enableForceSW(boolean force) {
        forceSW = force;
    }
}
