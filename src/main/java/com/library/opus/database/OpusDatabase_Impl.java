/*
 * Concrete Room database behind OpusDatabase. createOpenHelper wires an open callback that creates
 * opus_records plus room_master_table, runs user callbacks on create and open, and checks on
 * migration that the live table matches the expected columns. The invalidation tracker,
 * clearAllTables and the DAO all share the one database reached through getOpenHelper. getOpusDao
 * lazily builds a single OpusDao_Impl bound to this instance.
 */
package com.library.opus.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.library.opus.database.dao.OpusDao;
import com.library.opus.database.dao.OpusDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class OpusDatabase_Impl extends OpusDatabase {
  // Cached DAO; volatile so a DAO created under the lock in getOpusDao is fully visible to threads
  // that read it without the lock.
  private volatile OpusDao _opusDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate version 1 must match the @Database version, and the first hash argument must equal
    // the one written into room_master_table below, or opening the database fails the identity
    // check.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Primitive entity fields become NOT NULL columns and String fields nullable TEXT;
        // `delete` is backticked because it is an SQL keyword.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `opus_records` (`opus_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT, `content` TEXT, `media_type` INTEGER NOT NULL, `effect_type` INTEGER NOT NULL, `effect_id` TEXT, `is_public` INTEGER NOT NULL, `length` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `user_post` INTEGER NOT NULL, `video_original_path` TEXT, `video_compress_path` TEXT, `video_server_path` TEXT, `video_upload_progress` INTEGER NOT NULL, `cover_original_path` TEXT, `cover_compress_path` TEXT, `cover_server_path` TEXT, `cover_upload_progress` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `posted` INTEGER NOT NULL, `phase` INTEGER NOT NULL, `delete` INTEGER NOT NULL, `comment` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single master row, so running this again overwrites the hash
        // instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"8c25af012bde0f3ac9d962c4a0aa288c\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity table is dropped; room_master_table stays and is rewritten by
        // createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `opus_records`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, so the loop is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first so the invalidation tracker and user onOpen callbacks see an open
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Expected schema; the map capacity of 24 equals the column count. In each Column the
        // boolean is NOT NULL and the last number is the primary-key position: 1 for opus_id, 0
        // for every other column.
        final HashMap<String, TableInfo.Column> _columnsOpusRecords = new HashMap<String, TableInfo.Column>(24);
        _columnsOpusRecords.put("opus_id", new TableInfo.Column("opus_id", "INTEGER", true, 1));
        _columnsOpusRecords.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsOpusRecords.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsOpusRecords.put("media_type", new TableInfo.Column("media_type", "INTEGER", true, 0));
        _columnsOpusRecords.put("effect_type", new TableInfo.Column("effect_type", "INTEGER", true, 0));
        _columnsOpusRecords.put("effect_id", new TableInfo.Column("effect_id", "TEXT", false, 0));
        _columnsOpusRecords.put("is_public", new TableInfo.Column("is_public", "INTEGER", true, 0));
        _columnsOpusRecords.put("length", new TableInfo.Column("length", "INTEGER", true, 0));
        _columnsOpusRecords.put("width", new TableInfo.Column("width", "INTEGER", true, 0));
        _columnsOpusRecords.put("height", new TableInfo.Column("height", "INTEGER", true, 0));
        _columnsOpusRecords.put("user_post", new TableInfo.Column("user_post", "INTEGER", true, 0));
        _columnsOpusRecords.put("video_original_path", new TableInfo.Column("video_original_path", "TEXT", false, 0));
        _columnsOpusRecords.put("video_compress_path", new TableInfo.Column("video_compress_path", "TEXT", false, 0));
        _columnsOpusRecords.put("video_server_path", new TableInfo.Column("video_server_path", "TEXT", false, 0));
        _columnsOpusRecords.put("video_upload_progress", new TableInfo.Column("video_upload_progress", "INTEGER", true, 0));
        _columnsOpusRecords.put("cover_original_path", new TableInfo.Column("cover_original_path", "TEXT", false, 0));
        _columnsOpusRecords.put("cover_compress_path", new TableInfo.Column("cover_compress_path", "TEXT", false, 0));
        _columnsOpusRecords.put("cover_server_path", new TableInfo.Column("cover_server_path", "TEXT", false, 0));
        _columnsOpusRecords.put("cover_upload_progress", new TableInfo.Column("cover_upload_progress", "INTEGER", true, 0));
        _columnsOpusRecords.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0));
        _columnsOpusRecords.put("posted", new TableInfo.Column("posted", "INTEGER", true, 0));
        _columnsOpusRecords.put("phase", new TableInfo.Column("phase", "INTEGER", true, 0));
        _columnsOpusRecords.put("delete", new TableInfo.Column("delete", "INTEGER", true, 0));
        _columnsOpusRecords.put("comment", new TableInfo.Column("comment", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOpusRecords = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOpusRecords = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOpusRecords = new TableInfo("opus_records", _columnsOpusRecords, _foreignKeysOpusRecords, _indicesOpusRecords);
        // The live table is read back and compared against the expected columns, with no foreign
        // keys or indices on either side. Any difference, such as a migration that leaves a column
        // nullable, throws with both dumps in the message.
        final TableInfo _existingOpusRecords = TableInfo.read(_db, "opus_records");
        if (! _infoOpusRecords.equals(_existingOpusRecords)) {
          throw new IllegalStateException("Migration didn't properly handle opus_records(com.library.opus.database.entities.OpusRecord).\n"
                  + " Expected:\n" + _infoOpusRecords + "\n"
                  + " Found:\n" + _existingOpusRecords);
        }
      }
    }, "8c25af012bde0f3ac9d962c4a0aa288c", "c043b565f8375c0c394a8a1cf310c20c");
    // The configured database name and the callback above are passed to the helper factory
    // supplied by the builder configuration, which chooses the SQLite implementation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Observers are only notified of writes to opus_records, the one table here.
    return new InvalidationTracker(this, "opus_records");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the delete, checkpoint and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction; if it throws, setTransactionSuccessful is skipped and
      // endTransaction rolls it back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `opus_records`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The FULL checkpoint flushes the write-ahead log before compaction; the cursor is closed at
      // once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when this call is nested in a
      // caller's transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public OpusDao getOpusDao() {
    // Fast path without locking once the DAO exists; the second null check under the lock stops
    // two threads from each creating one.
    if (_opusDao != null) {
      return _opusDao;
    } else {
      synchronized(this) {
        if(_opusDao == null) {
          _opusDao = new OpusDao_Impl(this);
        }
        return _opusDao;
      }
    }
  }
}
