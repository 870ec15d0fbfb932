package app.media.combine;

/**
 * Rotation of the input loaded to {@link GlRenderer}, in degrees
 */
public enum Rotation {
    NORMAL(0),
    ROTATION_90(90),
    ROTATION_180(180),
    ROTATION_270(270);

    /**
     * Angle in degrees: 0, 90, 180 or 270.
     */
    public final int degrees;

    Rotation(int rotation) {
        this.degrees = rotation;
    }
}
