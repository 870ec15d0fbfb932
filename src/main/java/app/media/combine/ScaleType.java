package app.media.combine;

/**
 * Scale type describes the way of how bitmap is
 * scaled to fit the dimensions of {@link GlRenderer}
 */
public enum ScaleType {
    /**
     * Preserves aspect ratio and fits the bitmap to the dimensions of renderer.
     */
    PRESERVE_ASPECT_FIT,

    /**
     * Preserves aspect ratio and zooms (AKA "center crop")
     * the image to fill the entire renderer
     */
    PRESERVE_ASPECT_CROP,

    /**
     * Custom scale type. This scale type should be used when intended
     * to utilize a custom scale
     */
    CUSTOM;

    /**
     * Computes scale according to {@link ScaleType#PRESERVE_ASPECT_FIT} scale type
     *
     * @param rotation current rotation of the bitmap
     * @param imageW   width of the bitmap
     * @param imageH   height of the bitmap
     * @param renderW  width of the renderer
     * @param renderH  height of the renderer
     * @return number representing X and Y scale, according to rotation
     */
    public static float[] computeFitScale(final int rotation, final int imageW, final int imageH, final int renderW, final int renderH) {
        float xScale = 1f;
        float yScale = 1f;
        // A rotation of 90 or 270 swaps width and height before the aspect ratios are compared.
        // Any other value counts as unrotated.
        int displayedImageW = rotation == 90 || rotation == 270 ? imageH : imageW;
        int displayedImageH = rotation == 90 || rotation == 270 ? imageW : imageH;
        float ratio = (float) displayedImageW / displayedImageH;
        // One axis stays 1 and the other shrinks. For a 1920x1080 image in a 1080x1080 renderer
        // the ratio 1.78 exceeds 1, so yScale = (1080 / 1.78) / 1080 = 0.5625.
        if (ratio > ((float) renderW / renderH)) {
            yScale = (renderW / ratio) / renderH;
        } else {
            xScale = (ratio * renderH) / renderW;
        }

        return new float[]{xScale, yScale};
    }

    /**
     * Computes scale according to {@link ScaleType#PRESERVE_ASPECT_CROP} scale type
     *
     * @param rotation current rotation of the bitmap
     * @param imageW   width of the bitmap
     * @param imageH   height of the bitmap
     * @param renderW  width of the renderer
     * @param renderH  height of the renderer
     * @return number representing X and Y scale, according to rotation
     */
    public static float[] computeCropScale(final int rotation, final int imageW, final int imageH, final int renderW, final int renderH) {
        float xScale = 1f;
        float yScale = 1f;
        int displayedImageW = rotation == 90 || rotation == 270 ? imageH : imageW;
        int displayedImageH = rotation == 90 || rotation == 270 ? imageW : imageH;
        float ratio = (float) displayedImageW / displayedImageH;
        // One axis stays 1 and the other grows. For a 1080x1920 image in a 1080x1080 renderer the
        // ratio is 0.5625. 1080 / 0.5625 = 1920 is not below 1080, so yScale = 1920 / 1080 = 1.78.
        if (renderW / ratio < renderH) {
            xScale = (renderH * ratio) / renderW;
        } else {
            yScale = (renderW / ratio) / renderH;
        }

        return new float[]{xScale, yScale};
    }
}
