/*
 * Maps BannerInfo objects to rows of the BANNER_INFO table for greenDAO, keyed by the k_id string.
 * The static createTable and dropTable build and remove the table. The two bindValues overloads
 * copy an entity into a statement, and the two readEntity forms turn a cursor row back into an
 * object. Properties, the CREATE TABLE text, the bind indexes and the cursor offsets all list the
 * nine columns in one order and map by position, so adding or moving a field means changing all
 * four together.
 */
package com.beldarex.loveeditor.db.entity;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * BannerInfo的数据库表
 */
public class BannerInfoDao extends AbstractDao<BannerInfo, String> {

    /**
     * Same name the SQL in createTable and dropTable spells out by hand; a rename has to change
     * all three.
     */
    public static final String TABLENAME = "BANNER_INFO";

    /**
     * Properties of entity BannerInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches cursor offset 0 and bind index 1; the true flag marks the primary-key
         * column.
         */
        public final static Property K_id = new Property(0, String.class, "k_id", true, "K_ID");
        public final static Property K_name = new Property(1, String.class, "k_name", false, "K_NAME");
        public final static Property K_title = new Property(2, String.class, "k_title", false, "K_TITLE");
        public final static Property K_imgPath = new Property(3, String.class, "k_imgPath", false, "K_IMG_PATH");
        public final static Property K_imgSize = new Property(4, String.class, "k_imgSize", false, "K_IMG_SIZE");
        public final static Property K_url = new Property(5, String.class, "k_url", false, "K_URL");
        public final static Property K_target = new Property(6, int.class, "k_target", false, "K_TARGET");
        public final static Property K_number = new Property(7, int.class, "k_number", false, "K_NUMBER");
        public final static Property K_sort = new Property(8, int.class, "k_sort", false, "K_SORT");
    }


    public BannerInfoDao(DaoConfig config) {
        super(config);
    }

    public BannerInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "BANNER_INFO"
        // (...), so calling it on an existing table does nothing instead of raising an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BANNER_INFO\" (" +
                "\"K_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: k_id
                "\"K_NAME\" TEXT," + // 1: k_name
                "\"K_TITLE\" TEXT," + // 2: k_title
                "\"K_IMG_PATH\" TEXT," + // 3: k_imgPath
                "\"K_IMG_SIZE\" TEXT," + // 4: k_imgSize
                "\"K_URL\" TEXT," + // 5: k_url
                "\"K_TARGET\" INTEGER NOT NULL ," + // 6: k_target
                "\"K_NUMBER\" INTEGER NOT NULL ," + // 7: k_number
                "\"K_SORT\" INTEGER NOT NULL );"); // 8: k_sort
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BANNER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BannerInfo entity) {
        // Clearing first matters because a reused statement would otherwise keep the previous
        // entity's value in any slot skipped below for a null field.
        stmt.clearBindings();

        String k_id = entity.getK_id();
        if (k_id != null) {
            // Bind indexes start at 1, one above the Properties ordinal. A null k_id leaves slot 1
            // as NULL, which the NOT NULL primary key rejects.
            stmt.bindString(1, k_id);
        }

        String k_name = entity.getK_name();
        if (k_name != null) {
            stmt.bindString(2, k_name);
        }

        String k_title = entity.getK_title();
        if (k_title != null) {
            stmt.bindString(3, k_title);
        }

        String k_imgPath = entity.getK_imgPath();
        if (k_imgPath != null) {
            stmt.bindString(4, k_imgPath);
        }

        String k_imgSize = entity.getK_imgSize();
        if (k_imgSize != null) {
            stmt.bindString(5, k_imgSize);
        }

        String k_url = entity.getK_url();
        if (k_url != null) {
            stmt.bindString(6, k_url);
        }
        // The int fields are bound without a null check, since a primitive cannot be null,
        // matching their NOT NULL columns.
        stmt.bindLong(7, entity.getK_target());
        stmt.bindLong(8, entity.getK_number());
        stmt.bindLong(9, entity.getK_sort());
    }

    /**
     * Same mapping as the DatabaseStatement overload above, for the raw Android statement type;
     * any change to one must be copied into the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BannerInfo entity) {
        stmt.clearBindings();

        String k_id = entity.getK_id();
        if (k_id != null) {
            stmt.bindString(1, k_id);
        }

        String k_name = entity.getK_name();
        if (k_name != null) {
            stmt.bindString(2, k_name);
        }

        String k_title = entity.getK_title();
        if (k_title != null) {
            stmt.bindString(3, k_title);
        }

        String k_imgPath = entity.getK_imgPath();
        if (k_imgPath != null) {
            stmt.bindString(4, k_imgPath);
        }

        String k_imgSize = entity.getK_imgSize();
        if (k_imgSize != null) {
            stmt.bindString(5, k_imgSize);
        }

        String k_url = entity.getK_url();
        if (k_url != null) {
            stmt.bindString(6, k_url);
        }
        stmt.bindLong(7, entity.getK_target());
        stmt.bindLong(8, entity.getK_number());
        stmt.bindLong(9, entity.getK_sort());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's nine columns begin in the cursor row; the key is always
        // the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public BannerInfo readEntity(Cursor cursor, int offset) {
        // String columns are checked with isNull so an SQL NULL becomes a Java null; the int
        // columns are read directly because the table declares them NOT NULL.
        BannerInfo entity = new BannerInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // k_id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // k_name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // k_title
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // k_imgPath
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // k_imgSize
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // k_url
                cursor.getInt(offset + 6), // k_target
                cursor.getInt(offset + 7), // k_number
                cursor.getInt(offset + 8) // k_sort
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, BannerInfo entity, int offset) {
        // Overwrites all nine fields of an existing object in place, using the same offsets as the
        // constructor form above.
        entity.setK_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setK_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setK_title(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setK_imgPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setK_imgSize(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setK_url(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setK_target(cursor.getInt(offset + 6));
        entity.setK_number(cursor.getInt(offset + 7));
        entity.setK_sort(cursor.getInt(offset + 8));
    }

    @Override
    protected final String updateKeyAfterInsert(BannerInfo entity, long rowId) {
        // rowId is ignored because the key is the caller-set text k_id, not a generated row id, so
        // the entity keeps its own key after insert.
        return entity.getK_id();
    }

    @Override
    public String getKey(BannerInfo entity) {
        // Returns null for a null entity; hasKey below has no such check and needs a non-null
        // entity.
        if (entity != null) {
            return entity.getK_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BannerInfo entity) {
        return entity.getK_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
