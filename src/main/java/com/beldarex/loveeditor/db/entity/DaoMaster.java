/*
 * greenDAO master for schema version 1, with BannerInfoDao as its only DAO. The constructor
 * registers that DAO's config, and newSession shares those configs with each session it creates.
 * Static helpers create and drop all tables. The abstract OpenHelper creates them when the
 * database is first opened, while subclasses supply the upgrade step.
 */
package com.beldarex.loveeditor.db.entity;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the greenDAO schema: the BANNER_INFO table and its DAO.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Given to both the master and OpenHelper; raising it makes SQLiteOpenHelper run onUpgrade on
     * existing databases.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        BannerInfoDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        BannerInfoDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(BannerInfoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope caches entities by key for the life of one session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on first open.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false gives a plain CREATE TABLE, since a new database has no tables yet.
            createAllTables(db, false);
        }
    }
}
