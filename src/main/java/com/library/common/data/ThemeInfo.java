/*
 * Holds one theme record as ten private fields, each reached only through its own getter and
 * setter; the class runs no logic, checks nothing and converts nothing, so a caller reads back
 * exactly what was set. Until set, the fields keep Java defaults: null for the strings, 0 for the
 * ints and false for k_isTab.
 */
package com.library.common.data;

public class ThemeInfo {

    private String k_id;
    private String k_name;
    private String k_title;
    private String k_imgPath;
    private String k_imgSize;
    private String k_url;
    private int k_number;
    private int k_downNumber;
    private boolean k_isTab;
    /**
     * Stored as a plain int; nothing in this class orders or compares instances by it, so any
     * sorting by this value must happen where lists of these objects are built.
     */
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
