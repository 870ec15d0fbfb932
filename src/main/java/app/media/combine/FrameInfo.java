package app.media.combine;

public class FrameInfo {
    /**
     * Disabled by default; other fields start at zero.
     */
    public boolean enabled = false;
    public int index, count;
    public float scale;
}
