/*
 * Describes one piece of background audio: the media path and its intrinsic length, a trim window
 * inside the file, a placement window on the timeline, volume, speed, fades, and an effect filter
 * with optional echo and reverb options. Values are kept in fields in seconds and are pushed to
 * the engine's AudioObject only after setAudioObject has attached one; before that, setters only
 * record them. Only filter, volume and fade setters forward to an attached object; trim, timeline
 * and speed are stored for whoever builds the playback. The class also round-trips itself through
 * an Android Parcel, using a marker string and version number so older layouts can still be read.
 */
package com.rd.vecore;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

import com.rd.vecore.models.MusicFilterType;
import com.rd.vecore.models.MusicFilterType.MusicReverbOption;
import com.rd.vecore.utils.canvas.AudioFilterFactory;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.AudioObject;

/**
 * AudioObject playback properties, such as volume, time, fade effect? Whether to repeat and so on
 */
public class Music implements Parcelable {
    /**
     * Use absolute path
     */
    private String musicPath;
    /**
     * Engine object that receives live filter, volume and fade changes; null until setAudioObject
     * is called, in which case setters only update the fields.
     */
    private AudioObject audioObject;
    /**
     * Shear Start Point
     */
    private float trimStart = 0f;
    /**
     * Shear end point
     */
    private float trimEnd = 0f;

    /**
     * Placement on the output timeline in seconds, kept separate from the trim window inside the
     * source file.
     */
    private float timelineStart = 0f;
    private float timelineEnd = 0f;
    /**
     * Volume on a 0 to 100 scale; 100 by default.
     */
    private int mixFactor = 100;
    /**
     * Stored and serialized only; no shown code forwards it to the AudioObject.
     */
    private float speed = 0;

    /**
     * Fade lengths in seconds; setFadeInOut converts them to milliseconds for the engine.
     */
    private float fadeIn = 0, fadeOut = 0;
    /**
     * Full length of the source in seconds, read when the object is built or unparcelled.
     */
    private float intrinsicDuration = 0;
    boolean active;

    private MusicFilterType musicFilter = MusicFilterType.MUSIC_FILTER_NORMAL;
    private MusicReverbOption[] echoParam, reverbParam;
    /**
     * Only updated when the CUSTOM filter is chosen; other filter types leave the previous value
     * in place.
     */
    private float filterStrength = 0.5f;

    @Override
    public String toString() {
        return "Music{" +
                "musicPath='" + musicPath + '\'' +
                ", mTrimStart=" + trimStart +
                ", mTrimEnd=" + trimEnd +
                ", mLineStart=" + timelineStart +
                ", mLineEnd=" + timelineEnd +
                ", mMixFactor=" + mixFactor +
                ", mSpeed=" + speed +
                ", mFadeIn=" + fadeIn +
                ", mFadeOut=" + fadeOut +
                ", mIntrinsicDuration=" + intrinsicDuration + '}';
    }

    Music(String mediaPath) {
        // The media info call's result is divided by 1000, so the stored length is in seconds.
        intrinsicDuration = (EnhanceVideoEditor.getMediaInfo(mediaPath, null, null)) / 1000f;
        musicPath = mediaPath;
    }

    protected Music(Parcel in) {
        // The position is remembered so a parcel without the marker can be rewound and read in the
        // old layout, which begins directly with the path.
        final int pos = in.dataPosition();
        if ("190514Music".equals(in.readString())) {
            int versionCode = in.readInt();
            // Fields are gated by version: version 2 parcels carry echo and reverb arrays, version
            // 1 and later carry the filter strength, and anything older skips both.
            if (versionCode >= 2) {
                Parcelable[] vs = in.readParcelableArray(MusicReverbOption.class.getClassLoader());
                if (vs != null)
                    echoParam = Arrays.copyOf(vs, vs.length, MusicReverbOption[].class);
                vs = in.readParcelableArray(MusicReverbOption.class.getClassLoader());
                if (vs != null)
                    reverbParam = Arrays.copyOf(vs, vs.length, MusicReverbOption[].class);
            }
            if (versionCode >= 1)
                filterStrength = in.readFloat();
        } else
            in.setDataPosition(pos);
        // From here the order must match writeToParcel exactly, since Parcel fields have no names.
        musicPath = in.readString();
        trimStart = in.readFloat();
        trimEnd = in.readFloat();

        timelineStart = in.readFloat();
        timelineEnd = in.readFloat();
        mixFactor = in.readInt();
        speed = in.readFloat();
        fadeIn = in.readFloat();
        fadeOut = in.readFloat();

        intrinsicDuration = in.readFloat();

        int ordinal = in.readInt();
        // An ordinal of -1 is written for a null filter and maps back to null here.
        musicFilter = ordinal == -1 ? null : MusicFilterType.values()[ordinal];
    }

    /**
     * Required by Parcelable; delegates to the versioned Parcel constructor.
     */
    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    /**
     * Set whether to repeat automatically
     *
     * @param autoRepeat Whether to repeat automatically The default trimEnd is the file playing time to synchronize playback.
     */
    public void setEnableRepeat(boolean autoRepeat) {
        // Only fills in the trim end when no trim was set (both points 0); a trim of 2 to 5 stays
        // unchanged, and passing false does nothing.
        if (autoRepeat) {
            if (trimStart == trimEnd && trimStart == 0f) {
                trimEnd = intrinsicDuration;
            }
        }
    }

    float getFilterStrength() {
        return filterStrength;
    }

    @Override
    public Music clone() {
        // Building through the path constructor reads the media length again; the copy has no
        // AudioObject attached, and the echo and reverb arrays are shared by reference.
        Music music = new Music(this.musicPath);
        music.trimStart = this.trimStart;
        music.trimEnd = this.trimEnd;
        music.timelineStart = this.timelineStart;
        music.timelineEnd = this.timelineEnd;
        music.mixFactor = this.mixFactor;
        music.speed = this.speed;
        music.fadeIn = this.fadeIn;
        music.fadeOut = this.fadeOut;
        music.musicFilter = this.musicFilter;
        music.filterStrength = this.filterStrength;
        music.musicFilter = this.musicFilter;
        music.echoParam = this.echoParam;
        music.reverbParam = this.reverbParam;
        return music;
    }

    void setAudioObject(AudioObject audioObject) {
        this.audioObject = audioObject;
    }

    float getFadeIn() {
        return fadeIn;
    }

    float getFadeOut() {
        return fadeOut;
    }

    public MusicFilterType getMusicFilter() {
        return musicFilter;
    }

    /**
     * Setting audio effect filter type
     *
     * @param musicFilter filter type
     */
    public Music setMusicFilter(MusicFilterType musicFilter) {
        return setMusicFilter(musicFilter, 0);
    }

    /**
     * Setting audio effect filter type
     *
     * @param musicFilter        filter type
     * @param customFilterValues Filter parameters, [0,1.0f]
     */
    public Music setMusicFilter(MusicFilterType musicFilter, float customFilterValues) {
        return setMusicFilter(musicFilter, customFilterValues, null, null);
    }

    public MusicReverbOption[] getEchoParam() {
        return echoParam;
    }

    public MusicReverbOption[] getReverbParam() {
        return reverbParam;
    }

    /**
     * A null type is treated as MUSIC_FILTER_NORMAL. For CUSTOM, the strength is clamped to [0,1]
     * (1.4 becomes 1.0, -0.2 becomes 0), the arrays are kept and turned into engine settings;
     * other types pass null settings. The choice is applied at once only when an AudioObject is
     * attached.
     */
    public Music setMusicFilter(MusicFilterType musicFilter, float customFilterValue, MusicReverbOption[] echoParam,
                                MusicReverbOption[] reverbParam) {
        this.musicFilter = musicFilter == null ? MusicFilterType.MUSIC_FILTER_NORMAL : musicFilter;

        AudioObject.AudioFilterSettings filterSettings = null;
        if (this.musicFilter == MusicFilterType.MUSIC_FILTER_CUSTOM) {
            this.filterStrength = Math.min(1.f, Math.max(0, customFilterValue));
            this.echoParam = echoParam;
            this.reverbParam = reverbParam;
            filterSettings = AudioFilterFactory.create(filterStrength, echoParam, reverbParam);
        }
        if (audioObject != null)
            audioObject.setAudioFilterType(this.musicFilter.ordinal(), filterSettings);
        return this;
    }

    /**
     * Set trim time
     *
     * @param trimStart Starting point of interception
     * @param trimEnd   Cut off point
     */
    public void setTimeRange(float trimStart, float trimEnd) {
        this.trimStart = trimStart;
        this.trimEnd = trimEnd;
    }

    public float getTrimStart() {
        return trimStart;
    }

    public float getTrimEnd() {
        return trimEnd;
    }

    /**
     * Setting volume [0,100]
     *
     * @param mixFactor Volume[0,100]
     */
    public void setMixFactor(int mixFactor) {
        this.mixFactor = mixFactor;
        if (audioObject != null)
            audioObject.setMixFactor(mixFactor);
    }

    /**
     * Get music volume
     *
     * @return volume
     */
    public int getMixFactor() {
        // Once attached, the engine's value wins over the cached field.
        if (audioObject != null)
            return audioObject.getMixFactor();
        else
            return mixFactor;
    }

    /**
     * Setting time window
     *
     * @param timelineStart Timeline starts
     * @param timelineEnd   Timeline ends
     */
    public void setTimelineRange(float timelineStart, float timelineEnd) {
        this.timelineStart = timelineStart;
        this.timelineEnd = timelineEnd;
    }

    public float getTimelineEnd() {
        return timelineEnd;
    }

    public float getTimelineStart() {
        return timelineStart;
    }

    public String getMusicPath() {
        return musicPath;
    }

    /**
     * Set the Music Playback Multiple
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /**
     * Get the playback multiple of music
     *
     * @return speed
     */
    public float getSpeed() {
        return speed;
    }


    /**
     * Setting fade out effect
     *
     * @param fadeIn  Entering time s
     * @param fadeOut Output time s
     */
    public void setFadeInOut(float fadeIn, float fadeOut) {
        this.fadeIn = fadeIn;
        this.fadeOut = fadeOut;
        if (null != audioObject)
            audioObject.setFadeInOut((int) (fadeIn * 1000), (int) (fadeOut * 1000));
    }

    /**
     * Getting the current duration of music seconds
     *
     * @return duration  Take the setTrim Time (length) first, the default is the length of the playing time
     */
    public float getDuration() {
        // The trim window counts only when it is non-empty and ends after zero; trim 2 to 5 gives
        // 3 s, while 0 to 0 or an inverted range falls back to the full length.
        if (trimStart < trimEnd && trimEnd > 0) {
            return trimEnd - trimStart;
        } else {
            return intrinsicDuration;
        }

    }

    public float getIntrinsicDuration() {
        return intrinsicDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The marker and version come first so the reader can tell this layout from the older
        // unmarked one; any new field needs a higher version and a matching gated read.
        parcel.writeString("190514Music");
        int VERSION_CODE = 2;
        parcel.writeInt(VERSION_CODE);
        parcel.writeParcelableArray(echoParam, i);
        parcel.writeParcelableArray(reverbParam, i);
        parcel.writeFloat(filterStrength);
        parcel.writeString(musicPath);

        parcel.writeFloat(trimStart);
        parcel.writeFloat(trimEnd);
        parcel.writeFloat(timelineStart);

        parcel.writeFloat(timelineEnd);
        parcel.writeInt(mixFactor);
        parcel.writeFloat(speed);

        parcel.writeFloat(fadeIn);
        parcel.writeFloat(fadeOut);
        parcel.writeFloat(intrinsicDuration);

        parcel.writeInt(musicFilter == null ? -1 : musicFilter.ordinal());
    }
}
