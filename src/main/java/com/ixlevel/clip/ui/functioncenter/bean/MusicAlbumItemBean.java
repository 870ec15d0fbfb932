/*
 * Holds one music album entry as a mutable bean: a background drawable resource id, a cover
 * resource id and a display name, with plain getters and setters.
 */
package com.ixlevel.clip.ui.functioncenter.bean;

public class MusicAlbumItemBean {

    int bgRes;
    int coverRes;
    String name;

    /**
     * With this constructor coverRes is never assigned, so it keeps the int default of 0.
     */
    public MusicAlbumItemBean(int bgRes, String name) {
        this.bgRes = bgRes;
        this.name = name;
    }

    public MusicAlbumItemBean(int bgRes, int coverRes, String name) {
        this.bgRes = bgRes;
        this.coverRes = coverRes;
        this.name = name;
    }

    public int getBgRes() {
        return bgRes;
    }

    public void setBgRes(int bgRes) {
        this.bgRes = bgRes;
    }

    public int getCoverRes() {
        return coverRes;
    }

    public void setCoverRes(int coverRes) {
        this.coverRes = coverRes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
