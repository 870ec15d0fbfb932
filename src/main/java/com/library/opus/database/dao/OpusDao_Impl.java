/*
 * Stores and reads opus records in the SQLite table opus_records through Room's RoomDatabase. One
 * insert adapter and eleven shared statements are built once in the constructor and reused by
 * every write; each write runs inside its own transaction and gives its statement back afterwards.
 * Reads build a RoomSQLiteQuery per call, copy each cursor row column by column into an
 * OpusRecord, and close the cursor in a finally block. A record moves through its life through
 * these calls: createOpus inserts it, the path, progress, phase and title setters change single
 * columns by opus_id, markPosted finishes it, and deleteOpus removes it.
 */
package com.library.opus.database.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import com.library.opus.database.entities.OpusRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Unchecked warnings are silenced because the insert adapter field is held as a raw
 * EntityInsertionAdapter and its generic insert is called through that raw type.
 */
@SuppressWarnings("unchecked")
public class OpusDao_Impl implements OpusDao {
    /**
     * The one database handle that every statement, query and transaction in this class runs
     * against; all statements below are created for it.
     */
    private final RoomDatabase __db;
    /**
     * Binds every column of an OpusRecord into the insert in createQuery and runs it; createOpus
     * is its only user here.
     */
    private final EntityInsertionAdapter __insertionAdapterOfOpusRecord;
    /**
     * Each shared statement keeps one compiled SQL string for reuse; acquire hands it out and
     * release gives it back, so each use must pair the two even when execution throws.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteOpus;
    private final SharedSQLiteStatement __preparedStmtOfUpdateVideoCompressPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateVideoServerPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateCoverOriginalPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateCoverCompressPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateCoverServerPath;
    private final SharedSQLiteStatement __preparedStmtOfUpdateVideoUploadProgress;
    private final SharedSQLiteStatement __preparedStmtOfUpdateCoverUploadProgress;
    private final SharedSQLiteStatement __preparedStmtOfMarkPosted;
    private final SharedSQLiteStatement __preparedStmtOfUpdatePhase;
    private final SharedSQLiteStatement __preparedStmtOfUpdateOpusTitle;

    /**
     * All statements are built here, but a statement's SQL is only compiled when it is first
     * acquired, so a malformed query surfaces on the first call of its method rather than at
     * construction.
     */
    public OpusDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfOpusRecord = new EntityInsertionAdapter<OpusRecord>(__db) {
            @Override
            public void bind(SupportSQLiteStatement stmt, OpusRecord value) {
                // The opus id is always bound as a number, but the insert wraps this placeholder
                // in nullif(?, 0), so an id of 0 reaches the table as NULL and the stored key then
                // comes from the database rather than from the caller.
                stmt.bindLong(1, value.getOpusId());
                // Nullable strings are bound with bindNull when absent, because bindString does
                // not accept a null value; the same pattern repeats for every string column below.
                if (value.getTitle() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTitle());
                }
                if (value.getContent() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getContent());
                }
                // Primitive getters such as media and effect type cannot be null, so they are
                // bound directly as longs with no null check.
                stmt.bindLong(4, value.getMediaType());
                stmt.bindLong(5, value.getEffectType());
                if (value.getEffectId() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getEffectId());
                }
                // isPublic, length, width, height and userPost are numeric values bound as longs
                // to placeholders 7 to 11.
                stmt.bindLong(7, value.getIsPublic());
                stmt.bindLong(8, value.getLength());
                stmt.bindLong(9, value.getWidth());
                stmt.bindLong(10, value.getHeight());
                stmt.bindLong(11, value.getUserPost());
                // Placeholders 12 to 14 hold the three video path columns and 15 the video upload
                // progress; the same path-then-progress layout repeats for the cover at 16 to 19.
                if (value.getVideoOriginalPath() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getVideoOriginalPath());
                }
                if (value.getVideoCompressPath() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.getVideoCompressPath());
                }
                if (value.getVideoServerPath() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.getVideoServerPath());
                }
                stmt.bindLong(15, value.getVideoUploadProgress());
                if (value.getCoverOriginalPath() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getCoverOriginalPath());
                }
                if (value.getCoverCompressPath() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.getCoverCompressPath());
                }
                if (value.getCoverServerPath() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getCoverServerPath());
                }
                stmt.bindLong(19, value.getCoverUploadProgress());
                // createTime, posted, phase and delete fill placeholders 20 to 23 as numbers;
                // comment is the last placeholder, 24.
                stmt.bindLong(20, value.getCreateTime());
                stmt.bindLong(21, value.getPosted());
                stmt.bindLong(22, value.getPhase());
                stmt.bindLong(23, value.getDelete());
                if (value.getComment() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, value.getComment());
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a constraint clash, such as a duplicate opus_id, fail the
                // statement with an exception instead of replacing the row; the delete column is
                // back-quoted because DELETE is an SQL keyword.
                return "INSERT OR ABORT INTO `opus_records`(`opus_id`,`title`,`content`,`media_type`,`effect_type`,`effect_id`,`is_public`,`length`,`width`,`height`,`user_post`,`video_original_path`,`video_compress_path`,`video_server_path`,`video_upload_progress`,`cover_original_path`,`cover_compress_path`,`cover_server_path`,`cover_upload_progress`,`create_time`,`posted`,`phase`,`delete`,`comment`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }
        };
        this.__preparedStmtOfDeleteOpus = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes the row whose opus_id matches the single bound argument; no match
                // deletes nothing and raises no error.
                return "DELETE FROM opus_records WHERE opus_id ==?";
            }
        };
        this.__preparedStmtOfUpdateVideoCompressPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Every update below takes the new value as placeholder 1 and the opus id as
                // placeholder 2, except markPosted, which has only the id.
                return "UPDATE opus_records SET video_compress_path = ? WHERE opus_id == ?";
            }
        };
        this.__preparedStmtOfUpdateVideoServerPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE opus_records SET video_server_path = ? WHERE opus_id == ?";
            }
        };
        this.__preparedStmtOfUpdateCoverOriginalPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // SQLite table names are case-insensitive, so the upper-case name here still
                // targets opus_records.
                return "UPDATE OPUS_RECORDS SET cover_original_path = ? WHERE opus_id == ?";
            }
        };
        this.__preparedStmtOfUpdateCoverCompressPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE opus_records SET cover_compress_path = ? WHERE opus_id == ?";
            }
        };
        this.__preparedStmtOfUpdateCoverServerPath = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE opus_records SET cover_server_path = ? WHERE opus_id == ?";
            }
        };
        this.__preparedStmtOfUpdateVideoUploadProgress = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE opus_records SET video_upload_progress = ? WHERE opus_id == ?";
            }
        };
        this.__preparedStmtOfUpdateCoverUploadProgress = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE opus_records SET cover_upload_progress = ? WHERE opus_id == ?";
            }
        };
        this.__preparedStmtOfMarkPosted = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Posted and phase are written as constants, so one call sets posted to 1 and
                // phase to 5 together; phase 5 is also the bound that getUnFinishedRecords tests
                // against.
                return "UPDATE opus_records SET posted = 1, phase = 5 WHERE opus_id == ?";
            }
        };
        this.__preparedStmtOfUpdatePhase = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Sets phase to any caller-given value, so unlike markPosted it can move a record
                // back below 5 and make it unfinished again.
                return "UPDATE opus_records SET phase = ? WHERE opus_id == ?";
            }
        };
        this.__preparedStmtOfUpdateOpusTitle = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE opus_records SET title = ? WHERE opus_id == ?";
            }
        };
    }

    @Override
    public long createOpus(OpusRecord entity) {
        __db.beginTransaction();
        try {
            // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
            // finally block rolls the insert back, so no partial row is left.
            long _result = __insertionAdapterOfOpusRecord.insertAndReturnId(entity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteOpus(long opusId) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOpus.acquire();
        __db.beginTransaction();
        try {
            // Bindings are set inside the try so that a failure while binding still ends the
            // transaction and releases the statement.
            _stmt.bindLong(1, opusId);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            // The transaction is ended before the statement is released, so a failed delete is
            // rolled back first and the statement is only then returned for reuse.
            __db.endTransaction();
            __preparedStmtOfDeleteOpus.release(_stmt);
        }
    }

    @Override
    public void updateVideoCompressPath(long opusId, String md5) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVideoCompressPath.acquire();
        __db.beginTransaction();
        try {
            if (md5 == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, md5);
            }
            // The id goes to placeholder 2 because the SET value comes first in the SQL; swapping
            // the two would update the wrong row or none.
            _stmt.bindLong(2, opusId);
            // executeUpdateDelete returns the number of rows changed, but the count is dropped, so
            // an unknown id passes silently with zero rows touched.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateVideoCompressPath.release(_stmt);
        }
    }

    @Override
    public void updateVideoServerPath(long opusId, String md5) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVideoServerPath.acquire();
        __db.beginTransaction();
        try {
            if (md5 == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, md5);
            }
            _stmt.bindLong(2, opusId);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateVideoServerPath.release(_stmt);
        }
    }

    @Override
    public void updateCoverOriginalPath(long opusId, String md5) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCoverOriginalPath.acquire();
        __db.beginTransaction();
        try {
            if (md5 == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, md5);
            }
            _stmt.bindLong(2, opusId);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateCoverOriginalPath.release(_stmt);
        }
    }

    @Override
    public void updateCoverCompressPath(long opusId, String md5) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCoverCompressPath.acquire();
        __db.beginTransaction();
        try {
            if (md5 == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, md5);
            }
            _stmt.bindLong(2, opusId);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateCoverCompressPath.release(_stmt);
        }
    }

    @Override
    public void updateCoverServerPath(long opusId, String md5) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCoverServerPath.acquire();
        __db.beginTransaction();
        try {
            if (md5 == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, md5);
            }
            _stmt.bindLong(2, opusId);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateCoverServerPath.release(_stmt);
        }
    }

    @Override
    public void updateVideoUploadProgress(long opusId, long progress) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVideoUploadProgress.acquire();
        __db.beginTransaction();
        try {
            _stmt.bindLong(1, progress);
            _stmt.bindLong(2, opusId);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateVideoUploadProgress.release(_stmt);
        }
    }

    @Override
    public void updateCoverUploadProgress(long opusId, long progress) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCoverUploadProgress.acquire();
        __db.beginTransaction();
        try {
            _stmt.bindLong(1, progress);
            _stmt.bindLong(2, opusId);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateCoverUploadProgress.release(_stmt);
        }
    }

    @Override
    public void markPosted(long opusId) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfMarkPosted.acquire();
        __db.beginTransaction();
        try {
            _stmt.bindLong(1, opusId);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfMarkPosted.release(_stmt);
        }
    }

    @Override
    public void updatePhase(long opusId, int type) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdatePhase.acquire();
        __db.beginTransaction();
        try {
            _stmt.bindLong(1, type);
            _stmt.bindLong(2, opusId);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdatePhase.release(_stmt);
        }
    }

    @Override
    public void updateOpusTitle(String title, long opusId) {
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateOpusTitle.acquire();
        __db.beginTransaction();
        try {
            if (title == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, title);
            }
            _stmt.bindLong(2, opusId);
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateOpusTitle.release(_stmt);
        }
    }

    @Override
    public int checkHasRecord(String videoOriPath) {
        // COUNT over a column skips NULL values, and comparing with == never matches NULL, so a
        // null argument always yields 0.
        final String _sql = "SELECT COUNT(video_original_path) FROM opus_records WHERE video_original_path == ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (videoOriPath == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, videoOriPath);
        }
        // This query runs outside any transaction, and the cursor and the pooled query are freed
        // in the finally block even when reading throws.
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _result;
            // An aggregate COUNT always returns one row, so the else branch with 0 is only a
            // fallback for an empty cursor.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<OpusRecord> loadAll() {
        // Descending order means ids 7, 4 and 2 come back as 7, 4, 2 in the list.
        final String _sql = "SELECT * FROM opus_records ORDER BY opus_id DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once before the loop; getColumnIndexOrThrow
            // throws if the table lacks a column, which stops the read before any row is built.
            final int _cursorIndexOfOpusId = _cursor.getColumnIndexOrThrow("opus_id");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("media_type");
            final int _cursorIndexOfEffectType = _cursor.getColumnIndexOrThrow("effect_type");
            final int _cursorIndexOfEffectId = _cursor.getColumnIndexOrThrow("effect_id");
            final int _cursorIndexOfIsPublic = _cursor.getColumnIndexOrThrow("is_public");
            final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length");
            final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
            final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
            final int _cursorIndexOfUserPost = _cursor.getColumnIndexOrThrow("user_post");
            final int _cursorIndexOfVideoOriginalPath = _cursor.getColumnIndexOrThrow("video_original_path");
            final int _cursorIndexOfVideoCompressPath = _cursor.getColumnIndexOrThrow("video_compress_path");
            final int _cursorIndexOfVideoServerPath = _cursor.getColumnIndexOrThrow("video_server_path");
            final int _cursorIndexOfVideoUploadProgress = _cursor.getColumnIndexOrThrow("video_upload_progress");
            final int _cursorIndexOfCoverOriginalPath = _cursor.getColumnIndexOrThrow("cover_original_path");
            final int _cursorIndexOfCoverCompressPath = _cursor.getColumnIndexOrThrow("cover_compress_path");
            final int _cursorIndexOfCoverServerPath = _cursor.getColumnIndexOrThrow("cover_server_path");
            final int _cursorIndexOfCoverUploadProgress = _cursor.getColumnIndexOrThrow("cover_upload_progress");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfPosted = _cursor.getColumnIndexOrThrow("posted");
            final int _cursorIndexOfPhase = _cursor.getColumnIndexOrThrow("phase");
            final int _cursorIndexOfDelete = _cursor.getColumnIndexOrThrow("delete");
            final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
            // The list is sized from the cursor's row count, so it holds exactly the rows
            // returned.
            final List<OpusRecord> _result = new ArrayList<OpusRecord>(_cursor.getCount());
            // Each row becomes a fresh OpusRecord filled through its setters, with every column
            // copied, including NULL strings returned as null.
            while (_cursor.moveToNext()) {
                final OpusRecord _item;
                _item = new OpusRecord();
                _item.setOpusId(_cursor.getLong(_cursorIndexOfOpusId));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setContent(_cursor.getString(_cursorIndexOfContent));
                _item.setMediaType(_cursor.getInt(_cursorIndexOfMediaType));
                _item.setEffectType(_cursor.getInt(_cursorIndexOfEffectType));
                _item.setEffectId(_cursor.getString(_cursorIndexOfEffectId));
                _item.setIsPublic(_cursor.getInt(_cursorIndexOfIsPublic));
                _item.setLength(_cursor.getLong(_cursorIndexOfLength));
                _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                _item.setUserPost(_cursor.getInt(_cursorIndexOfUserPost));
                _item.setVideoOriginalPath(_cursor.getString(_cursorIndexOfVideoOriginalPath));
                _item.setVideoCompressPath(_cursor.getString(_cursorIndexOfVideoCompressPath));
                _item.setVideoServerPath(_cursor.getString(_cursorIndexOfVideoServerPath));
                _item.setVideoUploadProgress(_cursor.getLong(_cursorIndexOfVideoUploadProgress));
                _item.setCoverOriginalPath(_cursor.getString(_cursorIndexOfCoverOriginalPath));
                _item.setCoverCompressPath(_cursor.getString(_cursorIndexOfCoverCompressPath));
                _item.setCoverServerPath(_cursor.getString(_cursorIndexOfCoverServerPath));
                _item.setCoverUploadProgress(_cursor.getLong(_cursorIndexOfCoverUploadProgress));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setPosted(_cursor.getInt(_cursorIndexOfPosted));
                _item.setPhase(_cursor.getInt(_cursorIndexOfPhase));
                _item.setDelete(_cursor.getInt(_cursorIndexOfDelete));
                _item.setComment(_cursor.getString(_cursorIndexOfComment));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<OpusRecord> getUnFinishedRecords() {
        // No ORDER BY is given, so the order of the returned rows is not fixed by this query.
        final String _sql = "SELECT * FROM opus_records WHERE phase < 5 AND user_post > 0";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfOpusId = _cursor.getColumnIndexOrThrow("opus_id");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("media_type");
            final int _cursorIndexOfEffectType = _cursor.getColumnIndexOrThrow("effect_type");
            final int _cursorIndexOfEffectId = _cursor.getColumnIndexOrThrow("effect_id");
            final int _cursorIndexOfIsPublic = _cursor.getColumnIndexOrThrow("is_public");
            final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length");
            final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
            final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
            final int _cursorIndexOfUserPost = _cursor.getColumnIndexOrThrow("user_post");
            final int _cursorIndexOfVideoOriginalPath = _cursor.getColumnIndexOrThrow("video_original_path");
            final int _cursorIndexOfVideoCompressPath = _cursor.getColumnIndexOrThrow("video_compress_path");
            final int _cursorIndexOfVideoServerPath = _cursor.getColumnIndexOrThrow("video_server_path");
            final int _cursorIndexOfVideoUploadProgress = _cursor.getColumnIndexOrThrow("video_upload_progress");
            final int _cursorIndexOfCoverOriginalPath = _cursor.getColumnIndexOrThrow("cover_original_path");
            final int _cursorIndexOfCoverCompressPath = _cursor.getColumnIndexOrThrow("cover_compress_path");
            final int _cursorIndexOfCoverServerPath = _cursor.getColumnIndexOrThrow("cover_server_path");
            final int _cursorIndexOfCoverUploadProgress = _cursor.getColumnIndexOrThrow("cover_upload_progress");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfPosted = _cursor.getColumnIndexOrThrow("posted");
            final int _cursorIndexOfPhase = _cursor.getColumnIndexOrThrow("phase");
            final int _cursorIndexOfDelete = _cursor.getColumnIndexOrThrow("delete");
            final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
            // The row-to-record mapping below is the same as in loadAll, so a new column must be
            // added to all three readers in this class.
            final List<OpusRecord> _result = new ArrayList<OpusRecord>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final OpusRecord _item;
                _item = new OpusRecord();
                _item.setOpusId(_cursor.getLong(_cursorIndexOfOpusId));
                _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _item.setContent(_cursor.getString(_cursorIndexOfContent));
                _item.setMediaType(_cursor.getInt(_cursorIndexOfMediaType));
                _item.setEffectType(_cursor.getInt(_cursorIndexOfEffectType));
                _item.setEffectId(_cursor.getString(_cursorIndexOfEffectId));
                _item.setIsPublic(_cursor.getInt(_cursorIndexOfIsPublic));
                _item.setLength(_cursor.getLong(_cursorIndexOfLength));
                _item.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _item.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                _item.setUserPost(_cursor.getInt(_cursorIndexOfUserPost));
                _item.setVideoOriginalPath(_cursor.getString(_cursorIndexOfVideoOriginalPath));
                _item.setVideoCompressPath(_cursor.getString(_cursorIndexOfVideoCompressPath));
                _item.setVideoServerPath(_cursor.getString(_cursorIndexOfVideoServerPath));
                _item.setVideoUploadProgress(_cursor.getLong(_cursorIndexOfVideoUploadProgress));
                _item.setCoverOriginalPath(_cursor.getString(_cursorIndexOfCoverOriginalPath));
                _item.setCoverCompressPath(_cursor.getString(_cursorIndexOfCoverCompressPath));
                _item.setCoverServerPath(_cursor.getString(_cursorIndexOfCoverServerPath));
                _item.setCoverUploadProgress(_cursor.getLong(_cursorIndexOfCoverUploadProgress));
                _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _item.setPosted(_cursor.getInt(_cursorIndexOfPosted));
                _item.setPhase(_cursor.getInt(_cursorIndexOfPhase));
                _item.setDelete(_cursor.getInt(_cursorIndexOfDelete));
                _item.setComment(_cursor.getString(_cursorIndexOfComment));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public OpusRecord getSpecifiedRecord(long opusId) {
        // LIMIT 1 caps the result at one row, so at most one record is built even if several rows
        // shared an id.
        final String _sql = "SELECT * FROM opus_records WHERE opus_id == ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, opusId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfOpusId = _cursor.getColumnIndexOrThrow("opus_id");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("media_type");
            final int _cursorIndexOfEffectType = _cursor.getColumnIndexOrThrow("effect_type");
            final int _cursorIndexOfEffectId = _cursor.getColumnIndexOrThrow("effect_id");
            final int _cursorIndexOfIsPublic = _cursor.getColumnIndexOrThrow("is_public");
            final int _cursorIndexOfLength = _cursor.getColumnIndexOrThrow("length");
            final int _cursorIndexOfWidth = _cursor.getColumnIndexOrThrow("width");
            final int _cursorIndexOfHeight = _cursor.getColumnIndexOrThrow("height");
            final int _cursorIndexOfUserPost = _cursor.getColumnIndexOrThrow("user_post");
            final int _cursorIndexOfVideoOriginalPath = _cursor.getColumnIndexOrThrow("video_original_path");
            final int _cursorIndexOfVideoCompressPath = _cursor.getColumnIndexOrThrow("video_compress_path");
            final int _cursorIndexOfVideoServerPath = _cursor.getColumnIndexOrThrow("video_server_path");
            final int _cursorIndexOfVideoUploadProgress = _cursor.getColumnIndexOrThrow("video_upload_progress");
            final int _cursorIndexOfCoverOriginalPath = _cursor.getColumnIndexOrThrow("cover_original_path");
            final int _cursorIndexOfCoverCompressPath = _cursor.getColumnIndexOrThrow("cover_compress_path");
            final int _cursorIndexOfCoverServerPath = _cursor.getColumnIndexOrThrow("cover_server_path");
            final int _cursorIndexOfCoverUploadProgress = _cursor.getColumnIndexOrThrow("cover_upload_progress");
            final int _cursorIndexOfCreateTime = _cursor.getColumnIndexOrThrow("create_time");
            final int _cursorIndexOfPosted = _cursor.getColumnIndexOrThrow("posted");
            final int _cursorIndexOfPhase = _cursor.getColumnIndexOrThrow("phase");
            final int _cursorIndexOfDelete = _cursor.getColumnIndexOrThrow("delete");
            final int _cursorIndexOfComment = _cursor.getColumnIndexOrThrow("comment");
            final OpusRecord _result;
            // moveToFirst is false only when the id is not found, which leads to the null return
            // below.
            if (_cursor.moveToFirst()) {
                _result = new OpusRecord();
                _result.setOpusId(_cursor.getLong(_cursorIndexOfOpusId));
                _result.setTitle(_cursor.getString(_cursorIndexOfTitle));
                _result.setContent(_cursor.getString(_cursorIndexOfContent));
                _result.setMediaType(_cursor.getInt(_cursorIndexOfMediaType));
                _result.setEffectType(_cursor.getInt(_cursorIndexOfEffectType));
                _result.setEffectId(_cursor.getString(_cursorIndexOfEffectId));
                _result.setIsPublic(_cursor.getInt(_cursorIndexOfIsPublic));
                _result.setLength(_cursor.getLong(_cursorIndexOfLength));
                _result.setWidth(_cursor.getInt(_cursorIndexOfWidth));
                _result.setHeight(_cursor.getInt(_cursorIndexOfHeight));
                _result.setUserPost(_cursor.getInt(_cursorIndexOfUserPost));
                _result.setVideoOriginalPath(_cursor.getString(_cursorIndexOfVideoOriginalPath));
                _result.setVideoCompressPath(_cursor.getString(_cursorIndexOfVideoCompressPath));
                _result.setVideoServerPath(_cursor.getString(_cursorIndexOfVideoServerPath));
                _result.setVideoUploadProgress(_cursor.getLong(_cursorIndexOfVideoUploadProgress));
                _result.setCoverOriginalPath(_cursor.getString(_cursorIndexOfCoverOriginalPath));
                _result.setCoverCompressPath(_cursor.getString(_cursorIndexOfCoverCompressPath));
                _result.setCoverServerPath(_cursor.getString(_cursorIndexOfCoverServerPath));
                _result.setCoverUploadProgress(_cursor.getLong(_cursorIndexOfCoverUploadProgress));
                _result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
                _result.setPosted(_cursor.getInt(_cursorIndexOfPosted));
                _result.setPhase(_cursor.getInt(_cursorIndexOfPhase));
                _result.setDelete(_cursor.getInt(_cursorIndexOfDelete));
                _result.setComment(_cursor.getString(_cursorIndexOfComment));
            } else {
                // Callers must check for null before using the record, since an unknown id lands
                // here.
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
