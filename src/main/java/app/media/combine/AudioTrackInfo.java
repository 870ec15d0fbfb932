/*
 * Plain mutable holder of one track's text, position, scale, path, timing and volume values.
 */
package app.media.combine;

public class AudioTrackInfo{
    /**
     * \u6587\u672c
     */
    public String text;
    public float scale;
    public float x;
    public float y;
    public String path;
    public float fadeInTime;
    public float startOffset;
    public float volume;
}
