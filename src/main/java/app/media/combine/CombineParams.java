/*
 * Holds the settings for one combine run; the constructor rounds width and height down to even
 * numbers, so 721 becomes 720.
 */
package app.media.combine;

public class CombineParams {
    public String outputPath;
    public float duration;
    public String audioPath;
    public float audioVolume;
    public String musicPath;
    public float musicVolume;
    public float musicStart;
    public int width, height;
    public float fadeInTime, fadeOutTime;
    public String extraPath;
    public float startOffset;

    public CombineParams(int width, int height) {
        this.width = width;
        this.height = height;
        if ((this.width & 1) == 1) {
            this.width--;
        }
        if ((this.height & 1) == 1) {
            this.height--;
        }
    }
}
