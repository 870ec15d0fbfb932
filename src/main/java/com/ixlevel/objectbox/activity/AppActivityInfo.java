/*
 * Plain data holder for one AppActivityInfo row, with a long id, a boolean open flag and six
 * string fields, each reached through a getter and setter that AppActivityInfoCursor and
 * AppActivityInfo_ use.
 */
package com.ixlevel.objectbox.activity;

public class AppActivityInfo {
    /**
     * Left at 0 for a new object; AppActivityInfoCursor.put passes this id to the store and writes
     * back the id it returns through setId.
     */
    private long id;
    private String Package;
    private String Title;
    private String Content;
    private boolean IsOpen;
    private String StartTime;
    private String EndTime;
    private String Image;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPackage() {
        return Package;
    }

    public void setPackage(String aPackage) {
        Package = aPackage;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    /**
     * The cursor reads the flag through this getter and sends 1 when it is true and 0 when it is
     * false.
     */
    public boolean isIsOpen() {
        return IsOpen;
    }

    public void setIsOpen(boolean isOpen) {
        IsOpen = isOpen;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }
}
