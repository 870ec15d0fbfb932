/*
 * Opens the app's local SQLite database at version 1. Only when the database file is first created
 * does it build the share-record table, through JianyingDb.createTable.
 */
package com.library.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.library.common.utils.AppUtils;

/**
 * 本地数据库
 */
public class DbHelper extends SQLiteOpenHelper {
    private static final int VER = 1;
    private static final String DB_NAME = "ixlevel_db";

    public DbHelper() {
        super(AppUtils.getInstance().getContext(), DB_NAME, null, VER);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        JianyingDb.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

}
