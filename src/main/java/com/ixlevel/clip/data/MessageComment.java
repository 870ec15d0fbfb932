/*
 * Mutable data holder for one comment message: fifteen private fields, each with a plain getter
 * and setter that store and return the value as given, with no checks or conversion. Nothing is
 * derived; strings may be null and booleans start false until set.
 */
package com.ixlevel.clip.data;

public class MessageComment {

    /**
     * Identifiers are kept as strings, so no numeric parsing or range applies.
     */
    private String Id;
    private String UserId;
    private String SendUserId;
    private String SendUserName;
    private String SendUserHeadimg;
    private String DiscussId;
    private String DiscussContent;
    private String ParentId;
    private String ParentContent;
    private String OpusId;
    private String OpusCoverMap;
    /**
     * The three flags default to false on a new instance until their setters run.
     */
    private boolean IsLike;
    private boolean IsAuthor;
    private boolean IsRead;
    /**
     * The creation date is stored as raw text and never parsed or compared here.
     */
    private String CreatedDate;

    public String getId() {
        return Id;
    }

    /**
     * The parameter shadows the field of the same name, so this. is needed; without it the
     * parameter would be assigned to itself and the field would stay unchanged.
     */
    public void setId(String Id) {
        this.Id = Id;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String UserId) {
        this.UserId = UserId;
    }

    public String getSendUserId() {
        return SendUserId;
    }

    public void setSendUserId(String SendUserId) {
        this.SendUserId = SendUserId;
    }

    public String getSendUserName() {
        return SendUserName;
    }

    public void setSendUserName(String SendUserName) {
        this.SendUserName = SendUserName;
    }

    public String getSendUserHeadimg() {
        return SendUserHeadimg;
    }

    public void setSendUserHeadimg(String SendUserHeadimg) {
        this.SendUserHeadimg = SendUserHeadimg;
    }

    public String getDiscussId() {
        return DiscussId;
    }

    public void setDiscussId(String DiscussId) {
        this.DiscussId = DiscussId;
    }

    public String getDiscussContent() {
        return DiscussContent;
    }

    public void setDiscussContent(String DiscussContent) {
        this.DiscussContent = DiscussContent;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String ParentId) {
        this.ParentId = ParentId;
    }

    public String getParentContent() {
        return ParentContent;
    }

    public void setParentContent(String ParentContent) {
        this.ParentContent = ParentContent;
    }

    public String getOpusId() {
        return OpusId;
    }

    public void setOpusId(String OpusId) {
        this.OpusId = OpusId;
    }

    public String getOpusCoverMap() {
        return OpusCoverMap;
    }

    public void setOpusCoverMap(String OpusCoverMap) {
        this.OpusCoverMap = OpusCoverMap;
    }

    /**
     * Boolean getters add is to a field that already starts with Is, giving names such as
     * isIsLike; callers must use these names.
     */
    public boolean isIsLike() {
        return IsLike;
    }

    public void setIsLike(boolean IsLike) {
        this.IsLike = IsLike;
    }

    public boolean isIsAuthor() {
        return IsAuthor;
    }

    public void setIsAuthor(boolean IsAuthor) {
        this.IsAuthor = IsAuthor;
    }

    public boolean isIsRead() {
        return IsRead;
    }

    public void setIsRead(boolean IsRead) {
        this.IsRead = IsRead;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(String CreatedDate) {
        this.CreatedDate = CreatedDate;
    }
}
