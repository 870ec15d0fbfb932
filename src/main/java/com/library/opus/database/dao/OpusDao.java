/*
 * Room DAO for opus_records: inserts, deletes and reads records, and updates one column at a time
 * by opus_id, so an upload can be advanced step by step without rewriting the row.
 */
package com.library.opus.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.library.opus.database.entities.OpusRecord;

import java.util.List;

@Dao
public interface OpusDao {

  /**
   * Returns the new row id, which callers need for every id-keyed query below.
   */
  @Insert
  public long createOpus(OpusRecord opusRecord);

  @Query("delete from opus_records where opus_id=:opusId")
  public void deleteOpus(long opusId);

  @Query("select * from opus_records")
  public List<OpusRecord> loadAll();

  /**
   * Returns null when no row has the given id.
   */
  @Query("select * from opus_records where opus_id=:opusId")
  public OpusRecord getSpecifiedRecord(long opusId);

  @Query("select * from opus_records where title=:invitationCode limit 1")
  public int checkHasRecord(String invitationCode);

  /**
   * Any posted value other than 2 counts as unfinished, highest id first; markPosted sets 2, which
   * drops a record from this list.
   */
  @Query("select * from opus_records where posted!=2 order by opus_id desc")
  public List<OpusRecord> getUnFinishedRecords();

  @Query("update opus_records SET posted = 2 where opus_id=:opusId")
  public void markPosted(long opusId);

  /**
   * Parameters are title then id, the reverse order of the other update methods, so arguments must
   * not be swapped.
   */
  @Query("UPDATE opus_records SET title=:title where opus_id=:opusId")
  public void updateOpusTitle(String title,long opusId);

  @Query("UPDATE opus_records SET video_compress_path=:path where opus_id=:opusId")
  public void updateVideoCompressPath(long opusId,String path);

  @Query("UPDATE opus_records SET video_server_path=:path where opus_id=:opusId")
  public void updateVideoServerPath(long opusId,String path);

  @Query("UPDATE opus_records SET video_upload_progress=:progress where opus_id=:opusId")
  public void updateVideoUploadProgress(long opusId,long progress);

  @Query("UPDATE opus_records SET cover_original_path=:path where opus_id=:opusId")
  public void updateCoverOriginalPath(long opusId,String path);

  @Query("UPDATE opus_records SET cover_compress_path=:path where opus_id=:opusId")
  public void updateCoverCompressPath(long opusId,String path);

  @Query("UPDATE opus_records SET cover_server_path=:path where opus_id=:opusId")
  public void updateCoverServerPath(long opusId,String path);

  @Query("UPDATE opus_records SET cover_upload_progress=:progress where opus_id=:opusId")
  public void updateCoverUploadProgress(long opusId,long progress);

  @Query("UPDATE opus_records SET `phase`=:phase where opus_id=:opusId")
  public void updatePhase(long opusId,int phase);

}
