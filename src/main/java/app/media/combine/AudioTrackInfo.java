package app.media.combine;

/**
 * One audio input of the final mix: file, fade-in length and start offset in seconds, volume.
 */
public class AudioTrackInfo{
    public String path;
    public float fadeInTime;
    public float startOffset;
    public float volume;
}
