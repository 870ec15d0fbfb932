/*
 * Mutable record of one theme or panel item: id, name, title, image path and size, a link, two
 * counters, a tab flag and a sort order. All of them are stored without checks.
 */
package com.beldarex.loveeditor.data;

public class ThemeInfo {
    /**
     * k_id : 1
     * k_name : 组件1
     * k_title : 面板说明
     * k_imgPath : android_style_1/1.png
     * k_imgSize : 940*338
     * k_url :
     * k_number : 0
     * k_downNumber : 0
     * k_isTab : false
     * k_sort : 1
     */

    private String k_id;
    private String k_name;
    private String k_title;
    /**
     * The sample path is relative, with no host or scheme. Callers must join it to a base location
     * before loading the image.
     */
    private String k_imgPath;
    /**
     * Text with '*' between two numbers, so splitting "940*338" gives 940 and 338. String.split
     * takes a regex, so pass "\\*"; a bare "*" throws PatternSyntaxException.
     */
    private String k_imgSize;
    /**
     * May be an empty string as in the sample, so test for empty as well as for null.
     */
    private String k_url;
    private int k_number;
    private int k_downNumber;
    /**
     * Defaults to false when never set.
     */
    private boolean k_isTab;
    private int k_sort;

    public String getK_id() {
        return k_id;
    }

    public void setK_id(String k_id) {
        this.k_id = k_id;
    }

    public String getK_name() {
        return k_name;
    }

    public void setK_name(String k_name) {
        this.k_name = k_name;
    }

    public String getK_title() {
        return k_title;
    }

    public void setK_title(String k_title) {
        this.k_title = k_title;
    }

    public String getK_imgPath() {
        return k_imgPath;
    }

    public void setK_imgPath(String k_imgPath) {
        this.k_imgPath = k_imgPath;
    }

    public String getK_imgSize() {
        return k_imgSize;
    }

    public void setK_imgSize(String k_imgSize) {
        this.k_imgSize = k_imgSize;
    }

    public String getK_url() {
        return k_url;
    }

    public void setK_url(String k_url) {
        this.k_url = k_url;
    }

    public int getK_number() {
        return k_number;
    }

    public void setK_number(int k_number) {
        this.k_number = k_number;
    }

    public int getK_downNumber() {
        return k_downNumber;
    }

    public void setK_downNumber(int k_downNumber) {
        this.k_downNumber = k_downNumber;
    }

    public boolean isK_isTab() {
        return k_isTab;
    }

    public void setK_isTab(boolean k_isTab) {
        this.k_isTab = k_isTab;
    }

    public int getK_sort() {
        return k_sort;
    }

    public void setK_sort(int k_sort) {
        this.k_sort = k_sort;
    }
}
