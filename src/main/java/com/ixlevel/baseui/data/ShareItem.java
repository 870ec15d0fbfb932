/*
 * Immutable pair of a drawable resource id and a display title.
 */
package com.ixlevel.baseui.data;

/**
 * 分享面板的一项：图标和名称（名称也是点击后的动作名）
 */
public class ShareItem {
    public final int icon;
    public final String title;

    public ShareItem(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }
}
