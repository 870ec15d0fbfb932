package app.media.combine;

public class FrameInfo {
    /**
     * Not H.264 by default; other fields start at zero.
     */
    public boolean h264 = false;
    public int width, height;
    public float duration;
}
