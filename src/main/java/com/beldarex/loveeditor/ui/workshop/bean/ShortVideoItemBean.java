package com.beldarex.loveeditor.ui.workshop.bean;

/**
 * One short-video tile: the same cover, name and VIP mark as a tool tile.
 */
public class ShortVideoItemBean extends HotToolsItemBean {

    /**
     * Same fields as a tool tile; only the type differs.
     */
    public ShortVideoItemBean(int coverRes, String name, boolean vip) {
        super(coverRes, name, vip);
    }
}
