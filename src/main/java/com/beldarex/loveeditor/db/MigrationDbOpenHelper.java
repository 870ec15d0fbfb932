/*
 * Opens the local database through the generated DaoMaster helper and hands every schema upgrade
 * to MigrationHelper, listing BannerInfoDao as the table to carry across and supplying callbacks
 * that drop and recreate all tables.
 */
package com.beldarex.loveeditor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.beldarex.loveeditor.db.entity.BannerInfoDao;
import com.beldarex.loveeditor.db.entity.DaoMaster;
import com.github.yuweiguocn.library.greendao.MigrationHelper;

import org.greenrobot.greendao.database.Database;

/**
 * 本地数据库操作
 */
public class MigrationDbOpenHelper extends DaoMaster.OpenHelper {
    public MigrationDbOpenHelper(Context context, String name) {
        super(context, name);
    }

    public MigrationDbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                // Invoked back by MigrationHelper when it needs the tables rebuilt.
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, BannerInfoDao.class);
    }
}
