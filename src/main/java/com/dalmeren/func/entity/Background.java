/*
 * Background item with catalogue fields, an alpha value and a local file location derived from its
 * URL or cover. Two Background instances are equal when their ids match. getPath ignores the
 * stored path field and builds a location in the app image directory from the last path segment of
 * url, or of cover when url is empty.
 */
package com.dalmeren.func.entity;

import android.text.TextUtils;

import com.dalmeren.api.AppDirs;

public class Background extends BaseObject {
    private String category;
    private String cover;
    private int id;
    private int rank;
    private String smallCover;
    private String title;
    private String url;
    private String path;//完整的本地文件路径

    /**
     * Starts at 0 and is only read and written through the accessors here.
     */
    private int alpha = 0;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof Background) {
            Background data = (Background) obj;
            return this.getId() == data.getId();
        }
        // Objects that are not Background fall back to the identity comparison BaseObject
        // inherits, which the this == obj check already covered.
        return super.equals(obj);
    }

    public int getAlpha() {
        return alpha;
    }

    public String getCategory() {
        return category;
    }

    public String getCover() {
        return cover;
    }

    public int getId() {
        return id;
    }

    /**
     * Example: url "a/b.jpg" gives imagePath("b.jpg"), and a value with no slash is used whole;
     * when url and cover are both empty the result is an empty string.
     */
    public String getPath() {
        String path = "";
        if (TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(cover)) {
                path = AppDirs.getInstance().imagePath(cover.substring(cover.lastIndexOf("/") + 1));
            }
        } else {
            if (!TextUtils.isEmpty(url)) {
                path = AppDirs.getInstance().imagePath(url.substring(url.lastIndexOf("/") + 1));
            }
        }
        return path;
    }

    public int getRank() {
        return rank;
    }

    public String getSmallCover() {
        return smallCover;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSmallCover(String smallCover) {
        this.smallCover = smallCover;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
