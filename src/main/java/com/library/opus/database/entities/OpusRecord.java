/*
 * Row object for opus_records: each private field maps to one column through @ColumnInfo, and Room
 * reads and writes rows through the public getter and setter pairs. Primitive fields become NOT
 * NULL columns and String fields nullable TEXT, matching the schema created and validated in
 * OpusDatabase_Impl.
 */
package com.library.opus.database.entities;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "opus_records")
public class OpusRecord {

  /**
   * With autoGenerate, a value of 0 on insert lets SQLite assign the next id, and createOpus
   * returns that id for later updates.
   */
  @PrimaryKey(autoGenerate = true)
  @ColumnInfo(name = "opus_id")
  private long opusId;

  /**
   * checkHasRecord matches this column against an invitation code, and updateOpusTitle changes it
   * in place.
   */
  @ColumnInfo(name = "title")
  private String title;

  @ColumnInfo(name = "content")
  private String content;

  @ColumnInfo(name = "media_type")
  private int mediaType;

  @ColumnInfo(name = "effect_type")
  private int effectType;

  @ColumnInfo(name = "effect_id")
  private String effectId;

  @ColumnInfo(name = "is_public")
  private int isPublic;

  @ColumnInfo(name = "length")
  private long length;

  @ColumnInfo(name ="width")
  private int width;

  @ColumnInfo(name ="height")
  private int height;

  @ColumnInfo(name = "user_post")
  private int userPost;

  /**
   * No DAO method updates the original video path, so it is set only when the record is built
   * before createOpus.
   */
  @ColumnInfo(name = "video_original_path")
  private String videoOriginalPath;

  /**
   * The compressed and server video paths each have their own DAO update keyed by id.
   */
  @ColumnInfo(name = "video_compress_path")
  private String videoCompressPath;

  @ColumnInfo(name = "video_server_path")
  private String videoServerPath;

  /**
   * Stored as a NOT NULL INTEGER and written by updateVideoUploadProgress; neither the entity nor
   * the DAO enforces a range.
   */
  @ColumnInfo(name = "video_upload_progress")
  private long videoUploadProgress;

  /**
   * Unlike the video, all three cover paths have their own DAO update, so the cover original path
   * can change after insert.
   */
  @ColumnInfo(name = "cover_original_path")
  private String coverOriginalPath;

  @ColumnInfo(name = "cover_compress_path")
  private String coverCompressPath;

  @ColumnInfo(name = "cover_server_path")
  private String coverServerPath;

  @ColumnInfo(name = "cover_upload_progress")
  private long coverUploadProgress;

  /**
   * Kept as a long in a NOT NULL INTEGER column and never changed by a DAO query after insert.
   */
  @ColumnInfo(name = "create_time")
  private long createTime;

  /**
   * Only the value 2 has meaning in the DAO: markPosted writes it and getUnFinishedRecords
   * excludes it; every other value, including the default 0, counts as unfinished.
   */
  @ColumnInfo(name = "posted")
  private int posted;

  /**
   * Written by updatePhase, whose query backticks the column name.
   */
  @ColumnInfo(name = "phase")
  private int phase;

  /**
   * Named after an SQL keyword, so the table definition backticks it; no DAO query reads or writes
   * this column by name.
   */
  @ColumnInfo(name = "delete")
  private int delete;

  @ColumnInfo(name = "comment")
  private String comment;


  /**
   * Room reaches the private fields through these accessors, so each getter and setter pair has to
   * keep a name that matches its field.
   */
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

  public long getCreateTime() {
    return createTime;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public int getPosted() {
    return posted;
  }

  public void setPosted(int posted) {
    this.posted = posted;
  }

  public int getPhase() {
    return phase;
  }

  public void setPhase(int phase) {
    this.phase = phase;
  }

  public int getDelete() {
    return delete;
  }

  public void setDelete(int delete) {
    this.delete = delete;
  }

  /**
   * Left null unless set before insert, since it maps to a nullable TEXT column and no DAO update
   * writes it.
   */
  public String getComment() {
    return comment;
  }

  public void setComment(String comment) {
    this.comment = comment;
  }
}
