/*
 * Plain data holder for one limited-time activity: an id, a banner image URL, a title, an
 * introduction and a detail section each with its own title, and start and end times kept as
 * strings.
 */
package com.ixlevel.objectbox.activity;

/**
 * 限时活动信息；字段名即 MyObjectBox 中的属性名
 */
public class SalesInfo {
    /**
     * Field and accessors use the underscore name _id; renaming the field changes the property
     * name that the class comment ties to MyObjectBox.
     */
    private long _id;
    private String bannerUrl;
    private String title;
    private String introduceTitle;
    private String introduce;
    private String detailTitle;
    private String detail;
    /**
     * Start and end stay strings; nothing here parses them or checks that start comes before end,
     * so callers do that.
     */
    private String startTime;
    private String endTime;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntroduceTitle() {
        return introduceTitle;
    }

    public void setIntroduceTitle(String introduceTitle) {
        this.introduceTitle = introduceTitle;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getDetailTitle() {
        return detailTitle;
    }

    public void setDetailTitle(String detailTitle) {
        this.detailTitle = detailTitle;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
