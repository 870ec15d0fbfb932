/*
 * Plain data holder for one draft-box list entry: an id, a cover string, a creation time stored as
 * a long and a float duration, each with a getter and setter.
 */
package com.ixlevel.core.data;

/**
 * 草稿箱列表项
 */
public class DraftInfo {
    private long id;
    private String cover;
    private long createDate;
    private float duration;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }
}
