/*
 * Stores payment order records in a local SQLite table keyed by request id, where each row also
 * holds an order id, a channel name, a status and an optional comment. Callers insert a row when a
 * request starts, then update its order id, status or comment by matching both name and request
 * id. They read back either the rows whose status is "0" or a single row by name and request id.
 * Each method opens the database itself, closes it before returning, and catches and prints
 * exceptions instead of passing them on, so a failure shows up only as an empty, false or null
 * result.
 */
package com.library.payment;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class OrderDbHelper extends SQLiteOpenHelper {

    private static final String TAG = "OrderDbHelper";

    /**
     * Database file name passed to the superclass; queryAll also binds this same value as its name
     * filter.
     */
    private static final String name = "pay_orders";

    /**
     * Raising the version from 1 to 2 on an installed database makes the framework call onUpgrade
     * when the database is next opened.
     */
    private static final int ver = 2;

    public OrderDbHelper(Context context) {
        super(context, name, null, ver);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when no database file exists, so fresh installs get the current table
        // directly and never pass through onUpgrade.
        createTable(db);
        Log.d(TAG, "onCreate: 初始化db");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The version 1 to 2 migration moves the old table aside, rebuilds it, copies the rows
        // back and then drops the old table.
        if (oldVersion <= 1 && newVersion >= 2) {
            // Every row is copied back.
            db.execSQL("ALTER TABLE order_records RENAME TO order_records_old");
            // The rename has to come first, because createTable uses CREATE TABLE IF NOT EXISTS
            // and would otherwise find the old table and do nothing.
            createTable(db);
            // OR IGNORE skips an old row whose request_id conflicts with one already copied
            // instead of aborting the upgrade, and naming the columns means their order in the two
            // tables need not match.
            db.execSQL("INSERT OR IGNORE INTO order_records (request_id, order_id, name, status, comment)"
                    + " SELECT request_id, order_id, name, status, comment FROM order_records_old");
            // The old table is dropped only after the copy statement has run.
            db.execSQL("DROP TABLE IF EXISTS order_records_old");
        }
    }

    /**
     * request_id is the primary key, so a second insert with the same request id is rejected. An
     * insert that leaves status out gets 0, which the text column stores as the string "0" that
     * the unchecked-order queries match.
     */
    private void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS order_records")
                .append("(")
                .append("request_id        text           not null,")
                .append("order_id          text           not null,")
                .append("name              text           not null,")
                .append("status            text           default(0),")
                .append("comment           text           null,")
                .append("constraint PK_ORDER_RECORDS primary key (request_id)")
                .append(")");

        db.execSQL(sql.toString());
    }

    /**
     * SQLiteDatabase.insert reports a constraint failure such as a duplicate request_id by
     * returning -1 rather than throwing, and that result is discarded here.
     */
    private void insert(PayInfo info) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("request_id", info.getRequestId());
            values.put("order_id", info.getOrderId());
            values.put("name", info.getName());
            values.put("status", info.getStatus());
            values.put("comment", info.getComment());
            db.insert("order_records", null, values);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void insertAll(List<PayInfo> infos) {
        try {
            // Returns before opening the database when there is nothing to write.
            if (infos.isEmpty()) {
                return;
            }
            SQLiteDatabase db = this.getWritableDatabase();
            // Rows are inserted one by one with no transaction, so a duplicate request_id loses
            // only that row and the rest are still written.
            for (PayInfo info : infos) {
                ContentValues values = new ContentValues();
                values.put("request_id", info.getRequestId());
                values.put("order_id", info.getOrderId());
                values.put("name", info.getName());
                values.put("status", info.getStatus());
                values.put("comment", info.getComment());
                db.insert("order_records", null, values);
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports whether at least one row for the given product name still has status "0"; an
     * exception or a null cursor yields false.
     */
    public boolean hasUncheckedOrder(String product) {
        try {
            String args[] = new String[]{product, "0"};
            // try-with-resources closes the database when the block exits, including on the early
            // return.
            try (SQLiteDatabase db = this.getReadableDatabase()) {
                Cursor cursor = db.query("order_records", null, "name=? and status=?",
                        args, null, null, null);
                if (cursor == null) {
                    return false;
                }
                int count = cursor.getCount();
                cursor.close();
                return count > 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "queryRequestId: " + e.getMessage());
        }
        return false;
    }

    /**
     * Each PayInfo takes its channel from the row's own name column. If an exception is thrown
     * partway, the rows read so far are still returned.
     */
    public List<PayInfo> queryAll() {
        Log.d(TAG, "queryRequestId: 开始查询: " + name);
        List<PayInfo> data = new ArrayList<>();
        try {
            String args[] = new String[]{name, "0"};
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("order_records", null, "name=? and status=?", args,
                    null, null, null);
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    while (cursor.moveToNext()) {
                        String requestId = cursor.getString(cursor.getColumnIndex("request_id"));
                        String orderId = cursor.getString(cursor.getColumnIndex("order_id"));
                        String status = cursor.getString(cursor.getColumnIndex("status"));
                        String comment = cursor.getString(cursor.getColumnIndex("comment"));
                        String channel = cursor.getString(cursor.getColumnIndex("name"));
                        data.add(new PayInfo(requestId, orderId,
                                channel, status, comment));
                    }
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "queryRequestId: " + e.getMessage());
        }
        Log.d(TAG, "queryRequestId: 查询结束: " + name);
        return data;
    }

    /**
     * Returns the status "0" rows for one channel name and reuses the given name in each PayInfo,
     * since it is the filter value. The list is empty when nothing matches or the query fails.
     */
    public List<PayInfo> queryRequestId(String name) {
        Log.d(TAG, "queryRequestId: 开始查询: " + name);
        List<PayInfo> data = new ArrayList<>();
        try {
            String args[] = new String[]{name, "0"};
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("order_records", null, "name=? and status=?", args,
                    null, null, null);
            if (cursor != null) {
                int count = cursor.getCount();
                if (count > 0) {
                    while (cursor.moveToNext()) {
                        String requestId = cursor.getString(cursor.getColumnIndex("request_id"));
                        String orderId = cursor.getString(cursor.getColumnIndex("order_id"));
                        String status = cursor.getString(cursor.getColumnIndex("status"));
                        String comment = cursor.getString(cursor.getColumnIndex("comment"));
                        data.add(new PayInfo(requestId, orderId, name, status, comment));
                    }
                }
                cursor.close();
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "queryRequestId: " + e.getMessage());
        }
        Log.d(TAG, "queryRequestId: 查询结束: " + name);
        return data;
    }

    /**
     * Stores only request id, order id and name, so status takes its default 0 and comment stays
     * null. A duplicate request id makes insert return -1, and no row is written.
     */
    public void insertRequestId(String name, String requestId, String orderId) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("request_id", requestId);
            values.put("order_id", orderId);
            values.put("name", name);
            db.insert("order_records", null, values);
            db.close();
            Log.d(TAG, "insertRequestId: name : " + name + "    id : " + requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The logged value is the new row id, or -1 when the insert failed.
     */
    public void insertOrder(String name, String requestId, String orderId, String comment) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("request_id", requestId);
            values.put("order_id", orderId);
            values.put("name", name);
            values.put("comment", comment);
            long res = db.insert("order_records", null, values);
            Log.d(TAG, "insertOrder: id : " + res);
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * request_id and name are written back with the same values used in the where clause, so only
     * status actually changes. When no row matches the pair, nothing is updated.
     */
    public void updateRequestId(String name, String requestId, String status) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("request_id", requestId);
            cv.put("name", name);
            cv.put("status", status);

            //修改条件
            String whereClause = "name=? and request_id=?";
            //修改添加参数
            String[] whereArgs = {name, requestId};
            // 修改
            db.update("order_records", cv, whereClause, whereArgs);
            db.close();
            Log.d(TAG, "updateRequestId: name : " + name +
                    "    id : " + requestId + "  status : " + status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateOrderInfo(String name, String requestId, String orderId) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("request_id", requestId);
            // order_id is declared not null, so a null argument is stored as "tbd" instead of
            // making the update fail.
            cv.put("order_id", orderId == null ? "tbd" : orderId);
            cv.put("name", name);

            //修改条件
            String whereClause = "name=? and request_id=?";
            //修改添加参数
            String[] whereArgs = {name, requestId};
            // 修改
            db.update("order_records", cv, whereClause, whereArgs);
            db.close();
            Log.d(TAG, "updateRequestId: name : " + name +
                    "    id : " + requestId + "  orderId : " + orderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no row matches or the query throws. Because request_id is the primary key,
     * at most one row can match.
     */
    public PayInfo queryOrderInfo(String name, String requestId) {
        try {
            String args[] = new String[]{name, requestId};
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.query("order_records", null, "name=? and request_id=?", args,
                    null, null, null);
            if (cursor != null) {
                int count = cursor.getCount();
                // moveToFirst is needed because a new cursor starts before the first row; both
                // branches close the cursor.
                if (count > 0 && cursor.moveToFirst()) {
                    String orderId = cursor.getString(cursor.getColumnIndex("order_id"));
                    String status = cursor.getString(cursor.getColumnIndex("status"));
                    String comment = cursor.getString(cursor.getColumnIndex("comment"));
                    cursor.close();
                    return new PayInfo(requestId, orderId, name, status, comment);
                } else {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Replaces only the comment of the row matching name and request id, leaving order id and
     * status as they were.
     */
    public void updateOrderComment(String name, String requestId, String comment) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("request_id", requestId);
            cv.put("comment", comment);
            cv.put("name", name);

            //修改条件
            String whereClause = "name=? and request_id=?";
            //修改添加参数
            String[] whereArgs = {name, requestId};
            // 修改
            db.update("order_records", cv, whereClause, whereArgs);
            db.close();
            Log.d(TAG, "updateRequestId: name : " + name +
                    "    id : " + requestId + "  comment : " + comment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
