/*
 * Fan row extended with an area that has only a setter and a follow flag that starts true.
 */
package com.ixlevel.clip.ui.focus;

import com.ixlevel.clip.ui.fans.FanItem;

/**
 * 关注列表的一行：粉丝行加上地区和关注状态；列表里都是已关注的人，follow 默认为 true
 */
public class FocusItem extends FanItem {
    private String area;
    private boolean follow = true;

    public void setArea(String area) {
        this.area = area;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
