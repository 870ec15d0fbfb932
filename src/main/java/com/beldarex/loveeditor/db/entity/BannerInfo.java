/*
 * Plain data holder for one banner row: nine fields, each with a getter and setter, filled either
 * all at once through the full constructor or one by one through the setters. BannerInfoDao maps
 * each field to a column of BANNER_INFO by position, with k_id as the text primary key. The three
 * int fields map to NOT NULL integer columns, so a freshly built object holds 0 in them while its
 * strings stay null.
 */
package com.beldarex.loveeditor.db.entity;

/**
 * Banner信息
 */
public class BannerInfo {

    //id
    private String k_id;

    //banner的名字
    private String k_name;

    //描述信息的标题
    private String k_title;

    //banner图片路径
    private String k_imgPath;

    //banner图片尺寸
    private String k_imgSize;

    //banner的链接
    private String k_url;

    //打开方式
    private int k_target;

    //banner的编号
    private int k_number;

    //banner的序号
    private int k_sort;

    /**
     * Argument order matches column offsets 0 to 8, which is how BannerInfoDao.readEntity fills it
     * from a cursor row.
     */
    public BannerInfo(String k_id, String k_name, String k_title, String k_imgPath,
                      String k_imgSize, String k_url, int k_target, int k_number,
                      int k_sort) {
        this.k_id = k_id;
        this.k_name = k_name;
        this.k_title = k_title;
        this.k_imgPath = k_imgPath;
        this.k_imgSize = k_imgSize;
        this.k_url = k_url;
        this.k_target = k_target;
        this.k_number = k_number;
        this.k_sort = k_sort;
    }

    /**
     * Leaves every string null and every int 0; BannerInfoDao.hasKey reports false for such an
     * object until setK_id is called.
     */
    public BannerInfo() {
    }

    public String getK_id() {
        return this.k_id;
    }

    /**
     * This value is the row's primary key: BannerInfoDao.getKey returns it and
     * updateKeyAfterInsert keeps it, so changing it after insert points the object at a different
     * row.
     */
    public void setK_id(String k_id) {
        this.k_id = k_id;
    }

    public String getK_name() {
        return this.k_name;
    }

    public void setK_name(String k_name) {
        this.k_name = k_name;
    }

    public String getK_title() {
        return this.k_title;
    }

    public void setK_title(String k_title) {
        this.k_title = k_title;
    }

    public String getK_imgPath() {
        return this.k_imgPath;
    }

    public void setK_imgPath(String k_imgPath) {
        this.k_imgPath = k_imgPath;
    }

    public String getK_imgSize() {
        return this.k_imgSize;
    }

    public void setK_imgSize(String k_imgSize) {
        this.k_imgSize = k_imgSize;
    }

    public String getK_url() {
        return this.k_url;
    }

    public void setK_url(String k_url) {
        this.k_url = k_url;
    }

    public int getK_target() {
        return this.k_target;
    }

    public void setK_target(int k_target) {
        this.k_target = k_target;
    }

    public int getK_number() {
        return this.k_number;
    }

    public void setK_number(int k_number) {
        this.k_number = k_number;
    }

    public int getK_sort() {
        return this.k_sort;
    }

    public void setK_sort(int k_sort) {
        this.k_sort = k_sort;
    }
}
