package app.anime.model;

import com.dalmeren.anime.entity.FrameText;

/**
 * One text clip of the scene: the text, when it starts and how long (in frames) it animates in,
 * and how. animType 0 pushes earlier lines up, 1 turns them aside, 2 continues the line;
 * rotateMode -1 is no 3D turn.
 */
public class ClipItem {
    public FrameText text;
    public int startFrame;
    public int duration;
    public boolean autoSize;
    public float animType;
    public boolean fade;
    public boolean slideIn;
    public boolean slideUp;
    public boolean spin;
    public boolean bouncy;
    public boolean hasMask;
    public boolean splitText;
    public boolean typewriter;
    /**
     * The default of -1 leaves the clip without a 3D turn unless an effect sets it.
     */
    public int rotateMode = -1;
    public int pivot;
    /**
     * All three scales default to 1, meaning no scaling.
     */
    public float scaleFrom = 1f;
    public float scaleTo = 1f;
    public float zoomTo = 1f;

    /**
     * The duration is the animate-in length in frames, not how long the clip stays on screen.
     */
    public ClipItem(FrameText text, int startFrame, int duration) {
        this.text = text;
        this.startFrame = startFrame;
        this.duration = duration;
    }
}
