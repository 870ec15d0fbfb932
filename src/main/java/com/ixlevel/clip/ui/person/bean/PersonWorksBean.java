/*
 * Holds one entry of a works list as two strings, a cover image link and a play count, behind
 * plain getters and setters that do no checks.
 */
package com.ixlevel.clip.ui.person.bean;

/**
 * 作品列表档实体类
 */
public class PersonWorksBean {
    private String coverUrl;    //封面图链接
    /**
     * Kept as text rather than a number, so whoever sets it decides how the count is formatted.
     */
    private String playNumber;  //播放量

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getPlayNumber() {
        return playNumber;
    }

    public void setPlayNumber(String playNumber) {
        this.playNumber = playNumber;
    }
}
