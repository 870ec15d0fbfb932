/*
 * Holds one text animation as plain fields and moves it between components as a Parcelable. The
 * no-argument constructor keeps the field defaults (full volumes and alpha, black background
 * colour, empty frame list), while the Parcel constructor overwrites every field from data written
 * by writeToParcel. Both methods handle the fields in one fixed order. Parcel values are read back
 * purely by position, so any added, removed or reordered field has to change both methods in step.
 * Frames travel as a typed list rebuilt through Frame.CREATOR.
 */
package com.dalmeren.anime.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A text animation (draft or export): size in pixels, duration in seconds, audio, background
 * (type 1 colour, 2 image, 3 video), music (duration and offset in seconds) and the timed frames.
 */
public class Anime implements Parcelable {
    private long id;
    private int width;
    private int height;
    private float duration;
    private String videoPath;
    private String audioPath;
    /**
     * The defaults of 1 for both volumes and the background alpha apply only to objects built with
     * new Anime(); parcel data replaces them.
     */
    private float audioVolume = 1f;
    private int templateId;
    private int backgroundType;
    private String backgroundColor = "#000000";
    private String backgroundPath;
    private float backgroundAlpha = 1f;
    private String backgroundVideoPath;
    private String musicName;
    private String musicAuthor;
    private int musicDuration;
    private int musicOffset;
    private String musicPath;
    private float musicVolume = 1f;
    private boolean adaptive;
    private String coverPath;
    /**
     * New objects start with an empty list, not null; after unparceling it holds whatever
     * createTypedArrayList returns, which is null if a null list was written.
     */
    private List<Frame> frames = new ArrayList<>();

    public Anime() {
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public float getDuration() { return duration; }
    public void setDuration(float duration) { this.duration = duration; }
    public String getVideoPath() { return videoPath; }
    public void setVideoPath(String videoPath) { this.videoPath = videoPath; }
    public String getAudioPath() { return audioPath; }
    public void setAudioPath(String audioPath) { this.audioPath = audioPath; }
    public float getAudioVolume() { return audioVolume; }
    public void setAudioVolume(float audioVolume) { this.audioVolume = audioVolume; }
    public int getTemplateId() { return templateId; }
    public void setTemplateId(int templateId) { this.templateId = templateId; }
    public int getBackgroundType() { return backgroundType; }
    public void setBackgroundType(int backgroundType) { this.backgroundType = backgroundType; }
    public String getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(String backgroundColor) { this.backgroundColor = backgroundColor; }
    public String getBackgroundPath() { return backgroundPath; }
    public void setBackgroundPath(String backgroundPath) { this.backgroundPath = backgroundPath; }
    public float getBackgroundAlpha() { return backgroundAlpha; }
    public void setBackgroundAlpha(float backgroundAlpha) { this.backgroundAlpha = backgroundAlpha; }
    public String getBackgroundVideoPath() { return backgroundVideoPath; }
    public void setBackgroundVideoPath(String backgroundVideoPath) { this.backgroundVideoPath = backgroundVideoPath; }
    public String getMusicName() { return musicName; }
    public void setMusicName(String musicName) { this.musicName = musicName; }
    public String getMusicAuthor() { return musicAuthor; }
    public void setMusicAuthor(String musicAuthor) { this.musicAuthor = musicAuthor; }
    public int getMusicDuration() { return musicDuration; }
    public void setMusicDuration(int musicDuration) { this.musicDuration = musicDuration; }
    public int getMusicOffset() { return musicOffset; }
    public void setMusicOffset(int musicOffset) { this.musicOffset = musicOffset; }
    public String getMusicPath() { return musicPath; }
    public void setMusicPath(String musicPath) { this.musicPath = musicPath; }
    public float getMusicVolume() { return musicVolume; }
    public void setMusicVolume(float musicVolume) { this.musicVolume = musicVolume; }
    public boolean isAdaptive() { return adaptive; }
    public void setAdaptive(boolean adaptive) { this.adaptive = adaptive; }
    public String getCoverPath() { return coverPath; }
    public void setCoverPath(String coverPath) { this.coverPath = coverPath; }
    /**
     * Returns the live list, so callers that add frames change this animation directly.
     */
    public List<Frame> getFrames() { return frames; }
    /**
     * Stores the given list as is, including null.
     */
    public void setFrames(List<Frame> frames) { this.frames = frames; }

    /**
     * Reads must match writeToParcel field for field; a mismatch does not fail, but shifts every
     * later value into the wrong field.
     */
    protected Anime(Parcel in) {
        id = in.readLong();
        width = in.readInt();
        height = in.readInt();
        duration = in.readFloat();
        videoPath = in.readString();
        audioPath = in.readString();
        audioVolume = in.readFloat();
        templateId = in.readInt();
        backgroundType = in.readInt();
        backgroundColor = in.readString();
        backgroundPath = in.readString();
        backgroundAlpha = in.readFloat();
        backgroundVideoPath = in.readString();
        musicName = in.readString();
        musicAuthor = in.readString();
        musicDuration = in.readInt();
        musicOffset = in.readInt();
        musicPath = in.readString();
        musicVolume = in.readFloat();
        // The boolean travels as an int, and any non-zero value reads back as true.
        adaptive = in.readInt() != 0;
        coverPath = in.readString();
        // Each frame is rebuilt through Frame.CREATOR, which pairs with writeTypedList in
        // writeToParcel.
        frames = in.createTypedArrayList(Frame.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeFloat(duration);
        dest.writeString(videoPath);
        dest.writeString(audioPath);
        dest.writeFloat(audioVolume);
        dest.writeInt(templateId);
        dest.writeInt(backgroundType);
        dest.writeString(backgroundColor);
        dest.writeString(backgroundPath);
        dest.writeFloat(backgroundAlpha);
        dest.writeString(backgroundVideoPath);
        dest.writeString(musicName);
        dest.writeString(musicAuthor);
        dest.writeInt(musicDuration);
        dest.writeInt(musicOffset);
        dest.writeString(musicPath);
        dest.writeFloat(musicVolume);
        // Written as 1 or 0 so that the int read in the constructor can restore it.
        dest.writeInt(adaptive ? 1 : 0);
        dest.writeString(coverPath);
        // Written last, so the constructor has to read it last.
        dest.writeTypedList(frames);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild Anime objects from a Parcel, so it has
     * to stay public static final.
     */
    public static final Creator<Anime> CREATOR = new Creator<Anime>() {
        @Override
        public Anime createFromParcel(Parcel in) {
            return new Anime(in);
        }

        @Override
        public Anime[] newArray(int size) {
            // Used for arrays of Anime; the elements start null.
            return new Anime[size];
        }
    };
}
