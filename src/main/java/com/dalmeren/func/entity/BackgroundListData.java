/*
 * One page of backgrounds: the items in content, plus a flag telling whether this page is the last
 * one.
 */
package com.dalmeren.func.entity;

import java.util.List;

public class BackgroundListData extends BaseObject {
    private List<Background> content;
    private boolean last;

    public List<Background> getContent() {
        return content;
    }

    public boolean isLast() {
        return last;
    }

    public void setContent(List<Background> content) {
        this.content = content;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
