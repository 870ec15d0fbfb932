/*
 * Mutable data holder for one like message: nine private fields, each read and written through a
 * getter and setter that pass the value through unchanged. Strings may be null, IsRead starts
 * false, and the date stays as text.
 */
package com.ixlevel.clip.data;

public class MessageLike {

    private String Id;
    private String SendUserId;
    private String SendUserName;
    private String SendUserHeadimg;
    private String OpusId;
    private String OpusCoverMap;
    private String Title;
    /**
     * The only boolean here; its getter is isIsRead, formed from the field name as it stands.
     */
    private boolean IsRead;
    private String CreatedDate;

    public String getId() {
        return Id;
    }

    /**
     * The parameter shadows the field, so this. is what makes the assignment reach the field.
     */
    public void setId(String Id) {
        this.Id = Id;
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

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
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

    /**
     * CreatedDate is kept exactly as given, with no format check.
     */
    public void setCreatedDate(String CreatedDate) {
        this.CreatedDate = CreatedDate;
    }
}
