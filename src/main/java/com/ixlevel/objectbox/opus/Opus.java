/*
 * Describes one opus as an ObjectBox entity: a store key, the opus id, text, media and effect
 * settings, and local, compressed and server locations with upload progress for both the video and
 * the cover. It also holds dubbing audio fields and state flags. The class only holds values;
 * OpusCursor.put reads every getter to write the row and calls setId with the key the store
 * returns, so each new field needs matching entries in OpusCursor and Opus_.
 */
package com.ixlevel.objectbox.opus;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * 作品
 */
@Entity
public class Opus {
    /**
     * Store key: 0 for an object not yet stored, then replaced by OpusCursor.put with the id the
     * store returns.
     */
    @Id
    private long id;

    /**
     * An ordinary long property, not the key; nothing here ties it to id or makes it unique.
     */
    private long opusId; // 作品id

    private String title; // 作品标题

    private String content; // 作品内容

    /**
     * Kept as a raw int; this class checks no set of allowed values.
     */
    private int mediaType;

    private int effectType;
    private String effectId;

    /**
     * An int rather than a boolean, so any value set here is stored unchanged.
     */
    private int isPublic; // 是否公开

    /**
     * No unit is fixed here; whatever the caller sets is stored as a long.
     */
    private long length; // 音频或视频时长

    private int width; // 视频的宽
    private int height; // 视频的高

    /**
     * A plain int, written in the same collect call as width, height and phase.
     */
    private int userPost;
    private String videoOriginalPath; // 视频原始文件本地路径
    private String videoCompressPath; // 视频或音频的本地压缩后的路径
    private String videoServerPath; // 视频服务端地址
    /**
     * Progress values are plain longs with no range check, so the caller decides their scale.
     */
    private long videoUploadProgress; // 视频上传进度
    private String coverOriginalPath; // 封面原始文件本地路径
    private String coverCompressPath; // 封面压缩后路径
    private String coverServerPath; // 封面服务端路径
    private long coverUploadProgress; // 封面上传进度

    private String audioId; // 配音Id
    private String audioUrl; // 配音Url
    private String audioFilePath; // 配音所在本地

    /**
     * Its accessors are isAuthor and setAuthor; OpusCursor.put stores this flag and posted as 1 or
     * 0.
     */
    private boolean isAuthor;

    /**
     * The caller sets the unit and time base; the class stores the long as given.
     */
    private long createTime;
    private boolean posted;

    private int phase;
    /**
     * A plain int property; OpusCursor.put writes it in the final call, the one that completes the
     * row.
     */
    private int delete;


    /**
     * May be null, in which case OpusCursor.put leaves the property unwritten.
     */
    private String comment;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOpusId() {
        return opusId;
    }

    public void setOpusId(long opusId) {
        this.opusId = opusId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getEffectType() {
        return effectType;
    }

    public void setEffectType(int effectType) {
        this.effectType = effectType;
    }

    public String getEffectId() {
        return effectId;
    }

    public void setEffectId(String effectId) {
        this.effectId = effectId;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getUserPost() {
        return userPost;
    }

    public void setUserPost(int userPost) {
        this.userPost = userPost;
    }

    public String getVideoOriginalPath() {
        return videoOriginalPath;
    }

    public void setVideoOriginalPath(String videoOriginalPath) {
        this.videoOriginalPath = videoOriginalPath;
    }

    public String getVideoCompressPath() {
        return videoCompressPath;
    }

    public void setVideoCompressPath(String videoCompressPath) {
        this.videoCompressPath = videoCompressPath;
    }

    public String getVideoServerPath() {
        return videoServerPath;
    }

    public void setVideoServerPath(String videoServerPath) {
        this.videoServerPath = videoServerPath;
    }

    public long getVideoUploadProgress() {
        return videoUploadProgress;
    }

    public void setVideoUploadProgress(long videoUploadProgress) {
        this.videoUploadProgress = videoUploadProgress;
    }

    public String getCoverOriginalPath() {
        return coverOriginalPath;
    }

    public void setCoverOriginalPath(String coverOriginalPath) {
        this.coverOriginalPath = coverOriginalPath;
    }

    public String getCoverCompressPath() {
        return coverCompressPath;
    }

    public void setCoverCompressPath(String coverCompressPath) {
        this.coverCompressPath = coverCompressPath;
    }

    public String getCoverServerPath() {
        return coverServerPath;
    }

    public void setCoverServerPath(String coverServerPath) {
        this.coverServerPath = coverServerPath;
    }

    public long getCoverUploadProgress() {
        return coverUploadProgress;
    }

    public void setCoverUploadProgress(long coverUploadProgress) {
        this.coverUploadProgress = coverUploadProgress;
    }

    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getAudioFilePath() {
        return audioFilePath;
    }

    public void setAudioFilePath(String audioFilePath) {
        this.audioFilePath = audioFilePath;
    }

    public boolean isAuthor() {
        return isAuthor;
    }

    public void setAuthor(boolean author) {
        isAuthor = author;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public boolean isPosted() {
        return posted;
    }

    public void setPosted(boolean posted) {
        this.posted = posted;
    }

    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    /**
     * Returns the raw int; no meaning is applied to its values here.
     */
    public int getDelete() {
        return delete;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
