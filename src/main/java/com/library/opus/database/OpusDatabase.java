/*
 * Declares the Room database holding opus_records at schema version 1 and exposes its single DAO,
 * implemented by OpusDatabase_Impl.
 */
package com.library.opus.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.library.opus.database.dao.OpusDao;
import com.library.opus.database.entities.OpusRecord;

@Database(entities = {OpusRecord.class},version = 1)
public abstract class OpusDatabase extends RoomDatabase {
  public abstract OpusDao getOpusDao();
}
