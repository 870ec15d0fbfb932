// Stand-in for the video-editing SDK (RD), its video engine (com.rd.xpk): a sound source with its time range, volume,
// speed, fades and sound filter.
package com.rd.xpk.editor.modal;

import com.rd.vecore.models.MusicFilterType.MusicReverbOption;

public class AudioObject extends M {
    /** A custom sound filter's strength, echo and reverb. */
    public static class AudioFilterSettings {
        public final float strength;
        public final MusicReverbOption[] echo;
        public final MusicReverbOption[] reverb;

        public AudioFilterSettings(float strength, MusicReverbOption[] echo, MusicReverbOption[] reverb) {
            this.strength = strength;
            this.echo = echo;
            this.reverb = reverb;
        }
    }

    private final String path;
    private final int durationMs;
    private int trimStartMs;
    private int trimEndMs;
    private int mixFactor = 100;
    private float speed = 1;
    private int fadeInMs;
    private int fadeOutMs;
    private int filterType;
    private AudioFilterSettings filterSettings;

    public AudioObject(String path, int durationMs) {
        this.path = path;
        this.durationMs = durationMs;
    }

    public String getPath() {
        return path;
    }

    /** In milliseconds; 0, 0 plays all of it. */
    public void setTimeRange(int startMs, int endMs) {
        trimStartMs = startMs;
        trimEndMs = endMs;
    }

    public int getTrimStart() {
        return trimStartMs;
    }

    public int getTrimEnd() {
        return trimEndMs;
    }

    /** @param factor volume, 0 to 100 */
    public void setMixFactor(int factor) {
        mixFactor = factor;
    }

    public int getMixFactor() {
        return mixFactor;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setFadeInOut(int fadeInMs, int fadeOutMs) {
        this.fadeInMs = fadeInMs;
        this.fadeOutMs = fadeOutMs;
    }

    public void setAudioFilterType(int type, AudioFilterSettings settings) {
        filterType = type;
        filterSettings = settings;
    }

    public void recycle() {
        filterSettings = null;
    }
}
