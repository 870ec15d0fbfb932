/*
 * Read-only record of a recommended track: numeric id, title, singer, cover and download address,
 * exposed only through getters.
 */
package com.dalmeren.func.entity;

/**
 * One recommended music item from the server.
 */
public class RecommendMusic extends BaseObject {
    private int id;
    private String title;
    private String singer;
    private String cover;
    private String downloadUrl;

    public int getId() { return id; }
    public String getTitle() { return title; }
    public String getSinger() { return singer; }
    public String getCover() { return cover; }
    public String getDownloadUrl() { return downloadUrl; }
}
