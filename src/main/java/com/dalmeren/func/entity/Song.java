/*
 * Read-only search record: numeric id, name, length and its list of artists, with getters and no
 * setters.
 */
package com.dalmeren.func.entity;

import java.util.List;

/**
 * One search hit; duration in ms.
 */
public class Song extends BaseObject {
    private long id;
    private String name;
    private int duration;
    private List<Artist> artists;

    public long getId() { return id; }
    public String getName() { return name; }
    public int getDuration() { return duration; }
    public List<Artist> getArtists() { return artists; }
}
