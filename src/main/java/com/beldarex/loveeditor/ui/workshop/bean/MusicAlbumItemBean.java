/*
 * Holds one album entry for display: two int resource references, one for a background and one for
 * a cover, plus a name. The two-argument constructor leaves coverRes at its default of 0.
 */
package com.beldarex.loveeditor.ui.workshop.bean;

import android.support.annotation.IdRes;

public class MusicAlbumItemBean {
    @IdRes
    int bgRes;
    @IdRes
    int coverRes;

    String name;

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
