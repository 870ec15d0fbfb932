/*
 * Room DAO for audio_id_records: insert a record, update one by its audioId key, or fetch one by
 * audioId, returning null when it is absent.
 */
package com.ixlevel.core.audiodb;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

@Dao
public interface AudioIdDao {

    @Insert
    long addRecord(AudioIdInfo audioIdInfo);

    @Update
    int updateRecord(AudioIdInfo audioIdInfo);

    @Query("SELECT * FROM audio_id_records WHERE audioId == :audioId")
    AudioIdInfo getRecord(String audioId);

}
