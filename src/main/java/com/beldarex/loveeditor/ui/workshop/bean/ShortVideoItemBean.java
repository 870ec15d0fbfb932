package com.beldarex.loveeditor.ui.workshop.bean;

/**
 * One tool tile: cover image, name, and whether it is for VIPs only.
 */
public class ShortVideoItemBean {
    private final int coverRes;
    private final String name;
    private final boolean vip;

    public ShortVideoItemBean(int coverRes, String name, boolean vip) {
        this.coverRes = coverRes;
        this.name = name;
        this.vip = vip;
    }

    public int getCoverRes() {
        return coverRes;
    }

    public String getName() {
        return name;
    }

    public boolean isVip() {
        return vip;
    }
}
