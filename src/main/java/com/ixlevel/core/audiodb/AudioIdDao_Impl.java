/*
 * Implements AudioIdDao on a RoomDatabase, mapping AudioIdInfo objects to rows of audio_id_records
 * and back. The constructor builds one insertion adapter and one update adapter, each pairing a
 * SQL template with a bind method that copies fields into numbered statement parameters. addRecord
 * and updateRecord run those adapters inside a transaction. getRecord binds the key into a pooled
 * query, finds the columns by name and builds at most one AudioIdInfo from the first row.
 */
package com.ixlevel.core.audiodb;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

@SuppressWarnings({"unchecked", "deprecation"})
public class AudioIdDao_Impl implements AudioIdDao {
    // Every DAO call goes through this database's transactions and query method.
    private final RoomDatabase __db;

    // Builds INSERT statements for AudioIdInfo; used only by addRecord.
    private final EntityInsertionAdapter __insertionAdapterOfAudioIdInfo;

    // Builds UPDATE statements keyed on audioId; used only by updateRecord.
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfAudioIdInfo;

    public AudioIdDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAudioIdInfo = new EntityInsertionAdapter<AudioIdInfo>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes an insert with an existing audioId fail on the primary key
                // instead of replacing the row, which is why saveAudioInfo checks for a record
                // first.
                return "INSERT OR ABORT INTO `audio_id_records`(`audioId`,`audioName`,`downloadUrl`,`filePath`,`downloadSuccessful`,`data`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AudioIdInfo value) {
                // Parameters are 1-based and follow the column order above. A null string binds
                // SQL NULL, but audioId is NOT NULL in the schema, so an insert with a null id
                // fails.
                if (value.getAudioId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAudioId());
                }
                if (value.getAudioName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAudioName());
                }
                if (value.getDownloadUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDownloadUrl());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFilePath());
                }
                final int _tmp;
                // The boolean is stored as INTEGER: true becomes 1 and false becomes 0.
                _tmp = value.isDownloadSuccessful() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                if (value.getData() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getData());
                }
            }
        };
        this.__updateAdapterOfAudioIdInfo = new EntityDeletionOrUpdateAdapter<AudioIdInfo>(__db) {
            @Override
            public String createQuery() {
                // Seven parameters: the six new column values, then the key in WHERE. Both id
                // parameters come from the same getAudioId, so this update never changes a row's
                // key.
                return "UPDATE OR ABORT `audio_id_records` SET `audioId` = ?,`audioName` = ?,`downloadUrl` = ?,`filePath` = ?,`downloadSuccessful` = ?,`data` = ? WHERE `audioId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, AudioIdInfo value) {
                if (value.getAudioId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getAudioId());
                }
                if (value.getAudioName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getAudioName());
                }
                if (value.getDownloadUrl() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDownloadUrl());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getFilePath());
                }
                final int _tmp;
                _tmp = value.isDownloadSuccessful() ? 1 : 0;
                stmt.bindLong(5, _tmp);
                if (value.getData() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getData());
                }
                // The seventh parameter feeds the WHERE clause and picks which row to overwrite.
                if (value.getAudioId() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getAudioId());
                }
            }
        };
    }

    @Override
    public long addRecord(AudioIdInfo audioIdInfo) {
        // If insertAndReturnId throws, setTransactionSuccessful is never reached, and
        // endTransaction in finally rolls the insert back.
        __db.beginTransaction();
        try {
            // Returns SQLite's rowid for the new row.
            long _result = __insertionAdapterOfAudioIdInfo.insertAndReturnId(audioIdInfo);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int updateRecord(AudioIdInfo audioIdInfo) {
        __db.beginTransaction();
        try {
            // handle returns the number of rows changed: 0 when no row has that audioId, otherwise
            // 1, since audioId is the primary key.
            int _total = __updateAdapterOfAudioIdInfo.handle(audioIdInfo);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public AudioIdInfo getRecord(String audioId) {
        final String _sql = "SELECT * FROM audio_id_records WHERE audioId == ?";
        // acquire takes a pooled statement with room for one argument; release in finally returns
        // it to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null id binds NULL, and audioId == NULL is never true in SQL, so the lookup returns
        // null.
        if (audioId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, audioId);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are found by name, so the mapping does not depend on the column
            // order of SELECT *; a missing column throws IllegalArgumentException.
            final int _cursorIndexOfAudioId = _cursor.getColumnIndexOrThrow("audioId");
            final int _cursorIndexOfAudioName = _cursor.getColumnIndexOrThrow("audioName");
            final int _cursorIndexOfDownloadUrl = _cursor.getColumnIndexOrThrow("downloadUrl");
            final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
            final int _cursorIndexOfDownloadSuccessful = _cursor.getColumnIndexOrThrow("downloadSuccessful");
            final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
            final AudioIdInfo _result;
            // Only the first row is read; because audioId is the primary key, there is at most
            // one.
            if (_cursor.moveToFirst()) {
                _result = new AudioIdInfo();
                final String _tmpAudioId;
                _tmpAudioId = _cursor.getString(_cursorIndexOfAudioId);
                _result.setAudioId(_tmpAudioId);
                final String _tmpAudioName;
                _tmpAudioName = _cursor.getString(_cursorIndexOfAudioName);
                _result.setAudioName(_tmpAudioName);
                final String _tmpDownloadUrl;
                _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
                _result.setDownloadUrl(_tmpDownloadUrl);
                final String _tmpFilePath;
                _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                _result.setFilePath(_tmpFilePath);
                final boolean _tmpDownloadSuccessful;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfDownloadSuccessful);
                // Any non-zero stored value reads back as true; for example, 1 gives true and 0
                // gives false.
                _tmpDownloadSuccessful = _tmp != 0;
                _result.setDownloadSuccessful(_tmpDownloadSuccessful);
                final String _tmpData;
                _tmpData = _cursor.getString(_cursorIndexOfData);
                _result.setData(_tmpData);
            } else {
                // No matching row gives null, which hasRecord and isFileReady treat as no record.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed and the statement released even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
