package com.library.share.share;

/**
 * One entry of the share list: icon and name.
 */
public class ShareItem {
    private final int drawableId;
    private final String name;

    public ShareItem(int drawableId, String name) {
        this.drawableId = drawableId;
        this.name = name;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getName() {
        return name;
    }
}
