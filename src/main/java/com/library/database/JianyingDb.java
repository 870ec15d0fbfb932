/*
 * Keeps a per-URL share record in one SQLite table. insert adds a URL once with its need flag,
 * setShared marks it shared, and shouldLetGo reads both flags to decide whether the URL may pass.
 * The single instance owns one DbHelper. Each call opens the database and closes it before
 * returning.
 */
package com.library.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class JianyingDb {
    private static JianyingDb instance = null;
    private static final byte[] lock = new byte[0];
    private DbHelper helper;
    private static final String TABLE_NAME = "jianying_share_record";
    private static final String TAG = "JianyingDb";

    private JianyingDb() {
        helper = new DbHelper();
    }

    /**
     * Creates the instance lazily on the first call. The null check inside the lock stops two
     * threads that both saw null from building two helpers.
     */
    public static JianyingDb getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    synchronized (lock) {
                        instance = new JianyingDb();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Called from DbHelper.onCreate. url is the primary key, so there is one row per URL, and both
     * flags start at 0.
     */
    public static void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + "("
                + "url          text            not null,"
                + "need_share   int              default(0),"
                + "status       int              default(0),"
                + "constraint   PK_JIANYING_SHARE_RECORD primary key(url)"
                + ")";
        db.execSQL(sql);
    }

    public void insert(String url, int need) {
        if (url == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor c = db.query(TABLE_NAME, null, "url = ?", new String[]{url}, null, null, null);
        int existCount = 0;
        if (c != null) {
            existCount = c.getCount();
            c.close();
        }
        // A URL that is already stored is left untouched, so the need value from the first insert
        // is the one kept.
        if (existCount > 0) {
            db.close();
            return;
        }
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("status", 0);
        values.put("need_share", need);
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public void setShared(String url) {
        if (url == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("status", 1);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.update(TABLE_NAME, values, "url = ?", new String[]{url});
        db.close();
    }

    /**
     * True only when a row exists and either need_share is 0 or status is nonzero. For example,
     * need 1 with status 0 gives false until setShared turns status to 1. A null or unknown URL
     * gives false.
     */
    public boolean shouldLetGo(String url) {
        if (url == null) {
            return false;
        }
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.query(TABLE_NAME, null, "url = ?", new String[]{url}, null, null, null);
        if (c != null) {
            int size = c.getCount();
            if (size > 0) {
                c.moveToFirst();
                int needIndex = c.getColumnIndex("need_share");
                int statusIndex = c.getColumnIndex("status");
                boolean need = c.getInt(needIndex) > 0;
                boolean status = c.getInt(statusIndex) > 0;
                c.close();
                db.close();
                return !need || status;
            } else {
                c.close();
            }
        }
        db.close();
        return false;
    }

}
