/*
 * Entry point to the greenDAO database of short videos. The constructor registers the one DAO
 * class under schema version 1, and that registration fills daoConfigMap, which every DaoSession
 * built by newSession copies from. OpenHelper ties the same version to Android's open helper and
 * creates the table when a new database file is made.
 */
package com.talralio.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * greenDAO master of the short video database (schema version 1): creates the tables and opens
 * sessions.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Used by both the master and OpenHelper; raising it makes the open helper treat existing
     * database files as needing an upgrade.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ShortVideoInfoImplDao.createTable(db, ifNotExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface before delegating.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Without this registration, daoConfigMap holds no entry and the DaoSession constructor
        // would find no config to clone.
        registerDaoClass(ShortVideoInfoImplDao.class);
    }

    public DaoSession newSession() {
        // The default Session scope makes loads of the same key within one session return the same
        // entity object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // false: the table is created without IF NOT EXISTS, because onCreate only runs for a
            // new database.
            createAllTables(db, false);
        }
    }
}
