/*
 * Places one fragment on an output timeline at a fixed start, and adds a playback speed, attached
 * groups, audio and break lists. The constructor derives duration and speed from the fragment's
 * own length. prepare lazily builds a renderer bound to the fragment, and draw maps each timestamp
 * through the speed onto it. applyBreaks needs prepare to have run first, and release drops the
 * renderer, so a later prepare builds a new one.
 */
package com.rd.vecore.models.aefragment;

import android.content.Context;

import com.rd.animation.CompositionRenderer;
import com.rd.vecore.graphics.Canvas;
import com.rd.vecore.utils.canvas.BreakInfo;
import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.MGroup;

import java.util.ArrayList;
import java.util.List;

public class TimeLineFragment implements TimeLineDrawable {

    public final AEFragmentInfoImpl info;
    public final boolean fixed;
    private String tag = "AEFragTimeLineInfo";
    private List<MGroup> groups;
    private List<AudioObject> audioObjects;
    private List<BreakInfo> breaks;
    private List<BreakInfo> appliedBreaks;
    private boolean active;
    private float speed = 1;
    private CompositionRenderer renderer;
    private float duration;
    private final float startTime;

    /**
     * A positive requested duration is capped at the source length and sets the speed as their
     * ratio. For example, a 10-second source asked for 5 gets duration 5 and speed 0.5, while a
     * request for 20 gets duration 10 and speed 1. Zero or a negative value keeps the full source
     * length at speed 1.
     */
    public TimeLineFragment(AEFragmentInfoImpl info, float start, float duration, boolean fixed) {
        this.fixed = fixed;
        this.info = info;
        this.startTime = start;
        groups = new ArrayList<>();
        breaks = new ArrayList<>();
        appliedBreaks = new ArrayList<>();
        audioObjects = new ArrayList<>();
        if (duration > 0) {
            this.duration = Math.min(duration, getSourceDuration());
            speed = this.duration / getSourceDuration();
        } else {
            this.duration = getSourceDuration();
        }
    }


    public AEFragmentInfoImpl getInfo() {
        return info;
    }

    public List<MGroup> getGroups() {
        return groups;
    }

    public List<AudioObject> getAudioObjects() {
        return audioObjects;
    }

    public void addGroup(MGroup media) {
        this.groups.add(media);
    }

    public void addAudioObject(AudioObject audioObject) {
        this.audioObjects.add(audioObject);
    }

    /**
     * Clears groups, audio and the active flag, but leaves breaks and the renderer in place.
     */
    public void reset() {
        groups.clear();
        audioObjects.clear();
        active = false;
    }

    public void setActive(boolean v) {
        this.active = v;
    }

    public boolean isActive() {
        return active;
    }

    public List<BreakInfo> getBreaks() {
        return breaks;
    }

    public List<BreakInfo> getAppliedBreaks() {
        return appliedBreaks;
    }

    @Override
    public void draw(Canvas canvas, float timestamp) {
        if (renderer != null) {
            // The renderer's time is the timestamp scaled by speed; with speed 0.5, a timestamp of
            // 4 renders time 2. Drawing does nothing until prepare has run.
            renderer.setTime(timestamp * speed);
            renderer.draw(canvas);
        }
    }

    @Override
    public float getDuration() {
        return duration;
    }

    public float getSourceDuration() {
        return info.getDuration();
    }

    /**
     * Speed becomes 0, so draws after a later prepare render time 0 until setSpeed is called.
     * Audio objects are not cleared here.
     */
    public void release() {
        groups.clear();
        breaks.clear();
        appliedBreaks.clear();
        speed = 0;
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }

    public CompositionRenderer getRenderer() {
        return renderer;
    }

    public void applyBreaks() {
        // Throws NullPointerException if prepare has not created the renderer.
        renderer.applyBreaks(breaks, appliedBreaks, info);
    }

    public void prepare(Context context, boolean remixMode) {
        // Only the first call configures the renderer. A later remixMode value is ignored until
        // release clears it.
        if (renderer == null) {
            renderer = new CompositionRenderer(context);

            renderer.setRemixMode(remixMode);
            renderer.setFragmentInfo(info);
            renderer.setImagesFolder(info.getImagesFolder());
            renderer.setComposition(info.getComposition());
        }
    }

    public TimeLineFragment setSpeed(float speed) {
        this.speed = speed;
        // Duration follows the speed; for example, speed 0.5 on a 10-second source gives 5
        // seconds. getEndTime moves with it.
        duration = this.speed * info.getDuration();
        return this;
    }

    @Override
    public float getStartTime() {
        return startTime;
    }

    @Override
    public float getEndTime() {
        return startTime + getDuration();
    }

    public void stopRendering() {
        if (renderer != null) {
            renderer.stop();
        }
    }

}
