// Stand-in for the video-editing SDK (RD VEUISdk): the store of editing drafts (SQLite). The SDK's
// editor saves a draft with insert; the app lists, opens and deletes them.
package com.rd.veuisdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rd.veuisdk.IShortVideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DraftData {
    private static final String TABLE = "drafts";
    private static final DraftData instance = new DraftData();
    private SQLiteOpenHelper helper;
    private Context appContext;

    public static DraftData getInstance() {
        return instance;
    }

    public synchronized void initilize(Context context) {
        if (helper == null || appContext != context.getApplicationContext()) {
            appContext = context.getApplicationContext();
            helper = new SQLiteOpenHelper(context.getApplicationContext(), "rd_drafts.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                            + " cover TEXT, data_path TEXT, create_time INTEGER, duration INTEGER)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    /**
     * @param dataPath the folder holding the draft's own files
     * @return the new draft's id
     */
    public int insert(String cover, String dataPath, long duration) {
        ContentValues values = new ContentValues();
        values.put("cover", cover);
        values.put("data_path", dataPath);
        values.put("create_time", System.currentTimeMillis());
        values.put("duration", duration);
        return (int) helper.getWritableDatabase().insert(TABLE, null, values);
    }

    /** @return the drafts, newest first */
    public List<IShortVideoInfo> getAll() {
        return query(null, null);
    }

    /** @return the draft with this id, or null */
    public Draft queryOne(int id) {
        List<IShortVideoInfo> list = query("_id = ?", new String[]{String.valueOf(id)});
        return list.isEmpty() ? null : (Draft) list.get(0);
    }

    public void delete(int id) {
        helper.getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
    }

    private List<IShortVideoInfo> query(String selection, String[] args) {
        List<IShortVideoInfo> list = new ArrayList<>();
        try (Cursor c = helper.getReadableDatabase().query(TABLE, null, selection, args, null, null, "create_time DESC, _id DESC")) {
            while (c.moveToNext()) {
                list.add(new Draft(c.getInt(c.getColumnIndexOrThrow("_id")), c.getString(c.getColumnIndexOrThrow("cover")),
                        c.getString(c.getColumnIndexOrThrow("data_path")), c.getLong(c.getColumnIndexOrThrow("create_time")),
                        c.getLong(c.getColumnIndexOrThrow("duration"))));
            }
        }
        return list;
    }

    public static class Draft implements IShortVideoInfo {
        private final int id;
        private final String cover;
        private final String dataPath;
        private final long createTime;
        private final long duration;

        Draft(int id, String cover, String dataPath, long createTime, long duration) {
            this.id = id;
            this.cover = cover;
            this.dataPath = dataPath;
            this.createTime = createTime;
            this.duration = duration;
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public String getCover() {
            return cover;
        }

        @Override
        public long getCreateTime() {
            return createTime;
        }

        @Override
        public long getDuration() {
            return duration;
        }

        /** Deletes the draft's own files (its record stays until DraftData.delete). */
        public void deleteData() {
            if (dataPath != null) {
                deleteAll(new File(dataPath));
            }
        }

        private static void deleteAll(File file) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteAll(child);
                }
            }
            file.delete();
        }
    }
}
