/*
 * Maps ShortVideoInfoImpl objects to rows of the SHORT_VIDEO_INFO_IMPL SQLite table for the
 * greenDAO AbstractDao base class, which calls these methods when it inserts, updates and loads.
 * Writing goes through bindValues, which fills statement parameters 1 to 14 from the entity's
 * getters. Reading goes through readEntity, which takes cursor columns offset+0 to offset+13 in
 * the same order. The Properties ordinals, the CREATE TABLE column order, the bind indexes and the
 * cursor offsets all describe one column list and must change together. The Long id is the key: it
 * may be null before insert and is filled from the new row id afterwards.
 */
package com.talralio.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "SHORT_VIDEO_INFO_IMPL".
*/
public class ShortVideoInfoImplDao extends AbstractDao<ShortVideoInfoImpl, Long> {

    /**
     * Must match the table name that createTable and dropTable spell out literally.
     */
    public static final String TABLENAME = "SHORT_VIDEO_INFO_IMPL";

    /**
     * Properties of entity ShortVideoInfoImpl.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position, used as the cursor offset when reading; the
         * bind index is one higher. Id is the only property flagged as primary key and maps to the
         * _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Topic = new Property(2, String.class, "topic", false, "TOPIC");
        public final static Property OriginalMixFactor = new Property(3, int.class, "originalMixFactor", false, "ORIGINAL_MIX_FACTOR");
        public final static Property MusicMixFactor = new Property(4, int.class, "musicMixFactor", false, "MUSIC_MIX_FACTOR");
        /**
         * Stored as INTEGER and read back through getShort with a byte cast, so every value a byte
         * field can hold (-128 to 127) round-trips unchanged.
         */
        public final static Property VideoInfoType = new Property(5, byte.class, "videoInfoType", false, "VIDEO_INFO_TYPE");
        public final static Property Flag = new Property(6, int.class, "flag", false, "FLAG");
        public final static Property FilterType = new Property(7, int.class, "filterType", false, "FILTER_TYPE");
        public final static Property ModifyTime = new Property(8, long.class, "modifyTime", false, "MODIFY_TIME");
        public final static Property BasePath = new Property(9, String.class, "basePath", false, "BASE_PATH");
        /**
         * The four byte-array fields are stored as opaque BLOBs; this DAO neither encodes nor
         * decodes their contents.
         */
        public final static Property ClipVideosBytes = new Property(10, byte[].class, "clipVideosBytes", false, "CLIP_VIDEOS_BYTES");
        public final static Property EffectInfosBytes = new Property(11, byte[].class, "effectInfosBytes", false, "EFFECT_INFOS_BYTES");
        public final static Property MusicInfoBytes = new Property(12, byte[].class, "musicInfoBytes", false, "MUSIC_INFO_BYTES");
        public final static Property ExtraInfoBytes = new Property(13, byte[].class, "extraInfoBytes", false, "EXTRA_INFO_BYTES");
    }


    public ShortVideoInfoImplDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also hands the owning DaoSession to the base class.
     */
    public ShortVideoInfoImplDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Reference-typed fields (Long, String, byte[]) get nullable columns, while primitive
        // fields get NOT NULL since they always have a value to bind.
        db.execSQL("CREATE TABLE " + constraint + "\"SHORT_VIDEO_INFO_IMPL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"TOPIC\" TEXT," + // 2: topic
                "\"ORIGINAL_MIX_FACTOR\" INTEGER NOT NULL ," + // 3: originalMixFactor
                "\"MUSIC_MIX_FACTOR\" INTEGER NOT NULL ," + // 4: musicMixFactor
                "\"VIDEO_INFO_TYPE\" INTEGER NOT NULL ," + // 5: videoInfoType
                "\"FLAG\" INTEGER NOT NULL ," + // 6: flag
                "\"FILTER_TYPE\" INTEGER NOT NULL ," + // 7: filterType
                "\"MODIFY_TIME\" INTEGER NOT NULL ," + // 8: modifyTime
                "\"BASE_PATH\" TEXT," + // 9: basePath
                "\"CLIP_VIDEOS_BYTES\" BLOB," + // 10: clipVideosBytes
                "\"EFFECT_INFOS_BYTES\" BLOB," + // 11: effectInfosBytes
                "\"MUSIC_INFO_BYTES\" BLOB," + // 12: musicInfoBytes
                "\"EXTRA_INFO_BYTES\" BLOB);"); // 13: extraInfoBytes
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists=true yields DROP TABLE IF EXISTS "SHORT_VIDEO_INFO_IMPL", which
        // does not fail when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHORT_VIDEO_INFO_IMPL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShortVideoInfoImpl entity) {
        // Cleared first because a reused statement keeps its earlier bindings; without this, a
        // null field here would store the previous entity's value instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, that is NULL, so SQLite assigns a new row id to
        // the INTEGER PRIMARY KEY column on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String topic = entity.getTopic();
        if (topic != null) {
            stmt.bindString(3, topic);
        }
        // Primitive fields are bound unconditionally, matching their NOT NULL columns; byte and
        // int values widen to long.
        stmt.bindLong(4, entity.getOriginalMixFactor());
        stmt.bindLong(5, entity.getMusicMixFactor());
        stmt.bindLong(6, entity.getVideoInfoType());
        stmt.bindLong(7, entity.getFlag());
        stmt.bindLong(8, entity.getFilterType());
        stmt.bindLong(9, entity.getModifyTime());
 
        String basePath = entity.getBasePath();
        if (basePath != null) {
            stmt.bindString(10, basePath);
        }
 
        byte[] clipVideosBytes = entity.getClipVideosBytes();
        if (clipVideosBytes != null) {
            stmt.bindBlob(11, clipVideosBytes);
        }
 
        byte[] effectInfosBytes = entity.getEffectInfosBytes();
        if (effectInfosBytes != null) {
            stmt.bindBlob(12, effectInfosBytes);
        }
 
        byte[] musicInfoBytes = entity.getMusicInfoBytes();
        if (musicInfoBytes != null) {
            stmt.bindBlob(13, musicInfoBytes);
        }
 
        byte[] extraInfoBytes = entity.getExtraInfoBytes();
        if (extraInfoBytes != null) {
            stmt.bindBlob(14, extraInfoBytes);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload but on a raw Android statement; both must
     * keep the same index order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ShortVideoInfoImpl entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String topic = entity.getTopic();
        if (topic != null) {
            stmt.bindString(3, topic);
        }
        stmt.bindLong(4, entity.getOriginalMixFactor());
        stmt.bindLong(5, entity.getMusicMixFactor());
        stmt.bindLong(6, entity.getVideoInfoType());
        stmt.bindLong(7, entity.getFlag());
        stmt.bindLong(8, entity.getFilterType());
        stmt.bindLong(9, entity.getModifyTime());
 
        String basePath = entity.getBasePath();
        if (basePath != null) {
            stmt.bindString(10, basePath);
        }
 
        byte[] clipVideosBytes = entity.getClipVideosBytes();
        if (clipVideosBytes != null) {
            stmt.bindBlob(11, clipVideosBytes);
        }
 
        byte[] effectInfosBytes = entity.getEffectInfosBytes();
        if (effectInfosBytes != null) {
            stmt.bindBlob(12, effectInfosBytes);
        }
 
        byte[] musicInfoBytes = entity.getMusicInfoBytes();
        if (musicInfoBytes != null) {
            stmt.bindBlob(13, musicInfoBytes);
        }
 
        byte[] extraInfoBytes = entity.getExtraInfoBytes();
        if (extraInfoBytes != null) {
            stmt.bindBlob(14, extraInfoBytes);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checking isNull first keeps a missing key as null instead of turning it into a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ShortVideoInfoImpl readEntity(Cursor cursor, int offset) {
        // Cursor columns are zero-based and start at offset, while bind indexes are one-based, so
        // title is bound at 2 but read at offset+1. With offset 0 and a row whose TITLE is NULL,
        // the entity gets a null title.
        ShortVideoInfoImpl entity = new ShortVideoInfoImpl( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // topic
            cursor.getInt(offset + 3), // originalMixFactor
            cursor.getInt(offset + 4), // musicMixFactor
            (byte) cursor.getShort(offset + 5), // videoInfoType
            cursor.getInt(offset + 6), // flag
            cursor.getInt(offset + 7), // filterType
            cursor.getLong(offset + 8), // modifyTime
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // basePath
            cursor.isNull(offset + 10) ? null : cursor.getBlob(offset + 10), // clipVideosBytes
            cursor.isNull(offset + 11) ? null : cursor.getBlob(offset + 11), // effectInfosBytes
            cursor.isNull(offset + 12) ? null : cursor.getBlob(offset + 12), // musicInfoBytes
            cursor.isNull(offset + 13) ? null : cursor.getBlob(offset + 13) // extraInfoBytes
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ShortVideoInfoImpl entity, int offset) {
        // Fills an existing instance in place, using the same column order as the constructing
        // overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTopic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOriginalMixFactor(cursor.getInt(offset + 3));
        entity.setMusicMixFactor(cursor.getInt(offset + 4));
        entity.setVideoInfoType((byte) cursor.getShort(offset + 5));
        entity.setFlag(cursor.getInt(offset + 6));
        entity.setFilterType(cursor.getInt(offset + 7));
        entity.setModifyTime(cursor.getLong(offset + 8));
        entity.setBasePath(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setClipVideosBytes(cursor.isNull(offset + 10) ? null : cursor.getBlob(offset + 10));
        entity.setEffectInfosBytes(cursor.isNull(offset + 11) ? null : cursor.getBlob(offset + 11));
        entity.setMusicInfoBytes(cursor.isNull(offset + 12) ? null : cursor.getBlob(offset + 12));
        entity.setExtraInfoBytes(cursor.isNull(offset + 13) ? null : cursor.getBlob(offset + 13));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ShortVideoInfoImpl entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so hasKey becomes true and later
        // updates target that row; an insert returning row 7 leaves getId() equal to 7.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ShortVideoInfoImpl entity) {
        // Returns null both for a null entity and for one that has no id yet.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ShortVideoInfoImpl entity) {
        // True once an id is set, either by the caller or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class run updates on these rows.
        return true;
    }
    
}
