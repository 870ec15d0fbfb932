/*
 * Holds one comment's author, text, time and counts; the like count and like state are the only
 * values the adapters change after loading.
 */
package com.ixlevel.baseui.data;

/**
 * 作品的一条评论；字段名与服务端评论数据的键相同（Gson 按名解析）
 */
public class CommentItem {
    /**
     * Id and ParentId have no setters, so they only come from parsing.
     */
    private String Id;
    private String OpusId;
    private String UserId;
    private String UserName;
    private String Headimg;
    private String Content;
    private String ParentId;
    private String CreatedDate;
    /**
     * Like count, which CommentsDialogAdapter keeps at 0 or above.
     */
    private int PraiseTotal;
    /**
     * Reply count; the reply link shows only when it is above 0.
     */
    private int ChildTotal;
    /**
     * Like state, flipped by the like button through setThumbUp.
     */
    private boolean IsThumbUp;

    public String getId() {
        return Id;
    }

    public String getOpusId() {
        return OpusId;
    }

    public void setOpusId(String opusId) {
        OpusId = opusId;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getHeadimg() {
        return Headimg;
    }

    public void setHeadimg(String headimg) {
        Headimg = headimg;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getParentId() {
        return ParentId;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public int getPraiseTotal() {
        return PraiseTotal;
    }

    public void setPraiseTotal(int praiseTotal) {
        PraiseTotal = praiseTotal;
    }

    public int getChildTotal() {
        return ChildTotal;
    }

    public void setChildTotal(int childTotal) {
        ChildTotal = childTotal;
    }

    public boolean isThumbUp() {
        return IsThumbUp;
    }

    public void setThumbUp(boolean thumbUp) {
        IsThumbUp = thumbUp;
    }
}
