/*
 * Concrete AudioIdDatabase that tells Room how to create, drop, open and validate the
 * audio_id_records schema, and that hands out one shared AudioIdDao_Impl. createOpenHelper wraps a
 * RoomOpenHelper delegate in the open helper produced by the configured factory. Room calls that
 * delegate when the database is first created, each time it opens, and when it checks migrations.
 * createInvalidationTracker names the table to watch for changes, and clearAllTables empties that
 * table.
 */
package com.ixlevel.core.audiodb;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class AudioIdDatabase_Impl extends AudioIdDatabase {
    // Declared volatile so that the double-checked lazy initialization in getAudioIdDao publishes
    // a fully built DAO to other threads.
    private volatile AudioIdDao _audioIdDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate(1) matches version 1 in @Database. The two hash strings are the schema identity
        // hashes that RoomOpenHelper compares with the value stored in room_master_table.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // audioId is the NOT NULL primary key; downloadSuccessful is a NOT NULL INTEGER
                // holding the 0 or 1 written by AudioIdDao_Impl.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `audio_id_records` (`audioId` TEXT NOT NULL, `audioName` TEXT, `downloadUrl` TEXT, `filePath` TEXT, `downloadSuccessful` INTEGER NOT NULL, `data` TEXT, PRIMARY KEY(`audioId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the same identity hash passed to RoomOpenHelper under a fixed id; OR
                // REPLACE keeps a single row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f7a794760f5068719bbac57a9f366278\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the entity table; room_master_table is left in place.
                _db.execSQL("DROP TABLE IF EXISTS `audio_id_records`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks holds the callbacks added on the database builder and may be null;
                // AudioIdManager adds none.
                if (mCallbacks != null) {
                    for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set first so the open database is available before the invalidation
                // tracker and the callbacks run.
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
                // Expected columns, each given as name, type, NOT NULL flag and primary-key
                // position: 1 for audioId and 0 for the others.
                final HashMap<String, TableInfo.Column> _columnsAudioIdRecords = new HashMap<String, TableInfo.Column>(6);
                _columnsAudioIdRecords.put("audioId", new TableInfo.Column("audioId", "TEXT", true, 1));
                _columnsAudioIdRecords.put("audioName", new TableInfo.Column("audioName", "TEXT", false, 0));
                _columnsAudioIdRecords.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", false, 0));
                _columnsAudioIdRecords.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0));
                _columnsAudioIdRecords.put("downloadSuccessful", new TableInfo.Column("downloadSuccessful", "INTEGER", true, 0));
                _columnsAudioIdRecords.put("data", new TableInfo.Column("data", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAudioIdRecords = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesAudioIdRecords = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoAudioIdRecords = new TableInfo("audio_id_records", _columnsAudioIdRecords, _foreignKeysAudioIdRecords, _indicesAudioIdRecords);
                final TableInfo _existingAudioIdRecords = TableInfo.read(_db, "audio_id_records");
                // Any difference between the expected table and the table on disk after a
                // migration fails at once, and the message shows both descriptions.
                if (!_infoAudioIdRecords.equals(_existingAudioIdRecords)) {
                    throw new IllegalStateException("Migration didn't properly handle audio_id_records(com.ixlevel.core.audiodb.AudioIdInfo).\n"
                            + " Expected:\n" + _infoAudioIdRecords + "\n"
                            + " Found:\n" + _existingAudioIdRecords);
                }
            }
        }, "f7a794760f5068719bbac57a9f366278", "ff0b4c5a732e916a0c96fcdcc5774787");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory comes from the builder configuration, and the database file name comes from
        // configuration.name.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Observers are notified when audio_id_records changes.
        return new InvalidationTracker(this, "audio_id_records");
    }

    @Override
    public void clearAllTables() {
        // This must not run on the main thread, even though AudioIdManager allows main-thread
        // queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `audio_id_records`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the delete commits, a full WAL checkpoint and then VACUUM reclaim the freed
            // space. VACUUM is skipped while an outer transaction is still open, because SQLite
            // does not allow VACUUM inside a transaction.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public AudioIdDao getAudioIdDao() {
        // Fast path without locking once the DAO exists; the second check inside synchronized
        // stops two threads from each creating an instance.
        if (_audioIdDao != null) {
            return _audioIdDao;
        } else {
            synchronized(this) {
                if(_audioIdDao == null) {
                    _audioIdDao = new AudioIdDao_Impl(this);
                }
                return _audioIdDao;
            }
        }
    }
}
