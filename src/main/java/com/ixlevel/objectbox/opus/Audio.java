/*
 * Holds one audio item as an ObjectBox entity: string fields for the item, its owner and its opus,
 * three long counters, a local path and two flags. AudioCursor.put reads every getter to write a
 * row and writes the assigned key back through set_id. Audio_ names each field as a stored
 * property, so renaming or adding a field needs matching changes there.
 */
package com.ixlevel.objectbox.opus;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class Audio {

    /**
     * Store key, separate from the string Id below; it stays 0 for a new object, and
     * AudioCursor.put replaces it with the id the store returns.
     */
    @Id
    private long _id;
    /**
     * A plain stored string with no index or unique rule here, so two rows may hold the same
     * value.
     */
    private String Id;
    private String UserId;
    private String UserName;
    private String Headimg;
    private String OpusId;
    private String OpusTitle;
    private String CoverMap;
    private String OpusUrl;
    private long OpusTotal;
    private long UseTotal;
    private long CollectTotal;
    private String AudioName;
    private String AudioUrl;
    /**
     * Field names double as the stored property names in Audio_, so this lowercase name and the
     * capitalised ones must stay as they are unless Audio_ changes with them.
     */
    private String audioPath;
    private boolean isAudioDownloaded;
    private boolean IsCollect;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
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

    public String getOpusId() {
        return OpusId;
    }

    public void setOpusId(String opusId) {
        OpusId = opusId;
    }

    public String getOpusTitle() {
        return OpusTitle;
    }

    public void setOpusTitle(String opusTitle) {
        OpusTitle = opusTitle;
    }

    public String getCoverMap() {
        return CoverMap;
    }

    public void setCoverMap(String coverMap) {
        CoverMap = coverMap;
    }

    public String getOpusUrl() {
        return OpusUrl;
    }

    public void setOpusUrl(String opusUrl) {
        OpusUrl = opusUrl;
    }

    public long getOpusTotal() {
        return OpusTotal;
    }

    public void setOpusTotal(long opusTotal) {
        OpusTotal = opusTotal;
    }

    public long getUseTotal() {
        return UseTotal;
    }

    public void setUseTotal(long useTotal) {
        UseTotal = useTotal;
    }

    public long getCollectTotal() {
        return CollectTotal;
    }

    public void setCollectTotal(long collectTotal) {
        CollectTotal = collectTotal;
    }

    public String getAudioName() {
        return AudioName;
    }

    public void setAudioName(String audioName) {
        AudioName = audioName;
    }

    public String getAudioUrl() {
        return AudioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        AudioUrl = audioUrl;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    /**
     * AudioCursor.put stores this flag and IsCollect as 1 or 0.
     */
    public boolean isAudioDownloaded() {
        return isAudioDownloaded;
    }

    public void setAudioDownloaded(boolean audioDownloaded) {
        isAudioDownloaded = audioDownloaded;
    }

    /**
     * The getter and setter names for IsCollect do not match (getIsCollect, setCollect);
     * AudioCursor.put reads the flag through getIsCollect.
     */
    public boolean getIsCollect() {
        return IsCollect;
    }

    public void setCollect(boolean collect) {
        IsCollect = collect;
    }

    /**
     * Lists all seventeen fields with each string wrapped in quotes, so a null string prints as
     * 'null'.
     */
    @Override
    public String toString() {
        return "Audio{" +
                "_id=" + _id +
                ", Id='" + Id + '\'' +
                ", UserId='" + UserId + '\'' +
                ", UserName='" + UserName + '\'' +
                ", Headimg='" + Headimg + '\'' +
                ", OpusId='" + OpusId + '\'' +
                ", OpusTitle='" + OpusTitle + '\'' +
                ", CoverMap='" + CoverMap + '\'' +
                ", OpusUrl='" + OpusUrl + '\'' +
                ", OpusTotal=" + OpusTotal +
                ", UseTotal=" + UseTotal +
                ", CollectTotal=" + CollectTotal +
                ", AudioName='" + AudioName + '\'' +
                ", AudioUrl='" + AudioUrl + '\'' +
                ", audioPath='" + audioPath + '\'' +
                ", isAudioDownloaded=" + isAudioDownloaded +
                ", IsCollect=" + IsCollect +
                '}';
    }
}
