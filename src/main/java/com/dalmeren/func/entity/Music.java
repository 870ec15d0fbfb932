package com.dalmeren.func.entity;

/**
 * A piece of music to pick: local file or server item. duration is in ms, position (the start
 * offset) in seconds, musicVolume in 0..1.
 */
public class Music extends BaseObject {
    private String id;
    private String name;
    private String author;
    private String path;
    private String url;
    private String cover;
    /**
     * duration is in ms, while position is the start offset in seconds.
     */
    private int duration;
    private int position;
    /**
     * Defaults to 1, full volume; range 0..1.
     */
    private float musicVolume = 1f;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    /** A server item without a file yet is kept in the music folder under its id. */
    public String getPath() {
        // With no path but an id, the path is derived: id "42" gives musicPath("42.mp3"). With
        // neither, null is returned.
        return path == null && id != null ? com.dalmeren.api.AppDirs.getInstance().musicPath(id + ".mp3") : path;
    }
    public void setPath(String path) { this.path = path; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getCover() { return cover; }
    public void setCover(String cover) { this.cover = cover; }
    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public float getMusicVolume() { return musicVolume; }
    public void setMusicVolume(float musicVolume) { this.musicVolume = musicVolume; }
}
