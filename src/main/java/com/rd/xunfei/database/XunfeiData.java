/*
 * Stores one row per task in the xunfei_tasks table, keyed by task_id, and moves each row through
 * the TaskState codes as work proceeds. A single shared instance owns a DbHelper built from the
 * application context. Each write asks that helper for the writable database, and closeDb closes
 * it. A row is first inserted by createNewTask, and the update methods then find it by task_id.
 */
package com.rd.xunfei.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.library.common.utils.AppUtils;
import com.library.database.SqlBuilder;

public class XunfeiData {
    private static final String TABLE_NAME = "xunfei_tasks";

    private DbHelper helper;

    private static XunfeiData instance;

    private static final byte[] lock = new byte[0];

    private XunfeiData() {
        helper = new DbHelper(AppUtils.getInstance().getContext());
    }

    public static XunfeiData getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    synchronized (lock) {
                        instance = new XunfeiData();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Called from DbHelper.onCreate. task_state defaults to 0, the code of TASK_CREATED, and
     * task_id is the primary key.
     */
    public static void createTable(SQLiteDatabase db) {
        SqlBuilder builder = new SqlBuilder(TABLE_NAME);
        builder.fieldStart()
                .appendParam("task_id", "text", "not null")
                .appendParam("file_path", "text", "not null")
                .appendParam("task_state", "int", "default(0)")
                .appendParam("task_msg", "text", "null")
                .appendParam("raw_result", "text", "null")
                .appendParam("result", "text", "null")
                .appendPrimaryKey("task_id")
                .filedEnd();
        db.execSQL(builder.build());
    }

    /**
     * Only the id and path are written, so the new row starts at task_state 0 (TASK_CREATED).
     * Repeating a task_id breaks the primary key; SQLiteDatabase.insert then returns -1 instead of
     * throwing, and this method does not pass that value back.
     */
    public void createNewTask(String taskId, String filePath) {
        ContentValues cv = new ContentValues();
        cv.put("task_id", taskId);
        cv.put("file_path", filePath);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.insert(TABLE_NAME, null, cv);
    }

    public void updateTaskState(String taskId, TaskState state) {
        ContentValues cv = new ContentValues();
        cv.put("task_state", state.getState());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.update(TABLE_NAME, cv, "task_id = ?", new String[]{taskId});
    }

    /**
     * Both result writers also set task_state to 9 (FINISHED). A taskId that matches no row
     * changes nothing.
     */
    public void updateRawResult(String taskId, String rawResult) {
        ContentValues cv = new ContentValues();
        cv.put("task_state", TaskState.FINISHED.getState());
        cv.put("raw_result", rawResult);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.update(TABLE_NAME, cv, "task_id = ?", new String[]{taskId});
    }

    public void updateFinResult(String taskId, String result) {
        ContentValues cv = new ContentValues();
        cv.put("task_state", TaskState.FINISHED.getState());
        cv.put("result", result);
        SQLiteDatabase db = helper.getWritableDatabase();
        db.update(TABLE_NAME, cv, "task_id = ?", new String[]{taskId});
    }

    public void closeDb() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.close();
    }


    public enum TaskState {
        FAILED(-1),
        TASK_CREATED(0),
        UPLOADED(1),
        MERGED(2),
        CONVERTING(3),
        RAW_CONVERTING(4),
        CONVERTED(5),
        FINISHED(9);

        private int state;

        private TaskState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }
    }
}
