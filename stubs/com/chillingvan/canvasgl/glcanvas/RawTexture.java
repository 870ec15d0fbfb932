// Stand-in for android-openGL-canvas's RawTexture (com.github.ChillingVan:android-openGL-canvas, JitPack; not
// served): a texture's orientation (the Canvas-backed stand-in draws no textures).
package com.chillingvan.canvasgl.glcanvas;

public class RawTexture {
    private boolean flippedVertically;

    /**
     * This stub ignores the size and opacity, unlike the library, whose texture takes them.
     */
    public RawTexture(int width, int height, boolean opaque) {
    }

    public void setIsFlippedVertically(boolean flipped) {
        flippedVertically = flipped;
    }
}
