/*
 * Opens the SQLite database "xunfei" at schema version 1 and, when the database is first created,
 * builds its one task table through XunfeiData.createTable.
 */
package com.rd.xunfei.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {
    private static final String NAME = "xunfei";
    private static final int VER = 1;

    public DbHelper(Context context) {
        super(context, NAME, null, VER);
    }


    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        XunfeiData.createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
