/*
 * Mutable bean for one fan list row, with a getter and setter for each of its six fields.
 * createDate holds ready-to-show text.
 */
package com.ixlevel.clip.ui.fans;

/**
 * 粉丝列表的一行；createDate 是已格式化的显示时间
 */
public class FanItem {
    private String id;
    private String userId;
    private String nickName;
    private String headImg;
    private String createDate;
    /**
     * Primitive, so it reads false until set, while the String fields start as null.
     */
    private boolean mutual;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public boolean isMutual() {
        return mutual;
    }

    public void setMutual(boolean mutual) {
        this.mutual = mutual;
    }
}
