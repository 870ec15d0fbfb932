/*
 * Mutable data holder for one system message: nine private fields with getters and setters that
 * store and return values unchanged. Unset strings are null, the two int fields start at 0, and
 * IsRead starts false.
 */
package com.ixlevel.clip.data;

public class MessageSystem {

    private String Id;
    private String UserId;
    private String Title;
    private String Content;
    private String LinkUrl;
    /**
     * ContentType and NewsType are plain ints with no range checks or named constants here; any
     * value set is kept.
     */
    private int ContentType;
    private int NewsType;
    private boolean IsRead;
    private String CreatedDate;

    public String getId() {
        return Id;
    }

    /**
     * The parameter shadows the field, so this. is required for the assignment to take effect.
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

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String LinkUrl) {
        this.LinkUrl = LinkUrl;
    }

    public int getContentType() {
        return ContentType;
    }

    public void setContentType(int ContentType) {
        this.ContentType = ContentType;
    }

    public int getNewsType() {
        return NewsType;
    }

    public void setNewsType(int NewsType) {
        this.NewsType = NewsType;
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
