package com.dalmeren.func.entity;

/**
 * Play address of one song.
 */
public class SearchMusicUrl extends BaseObject {
    /**
     * The song id this url belongs to, a long like Song.getId().
     */
    private long id;
    private String url;

    public long getId() { return id; }
    public String getUrl() { return url; }
}
