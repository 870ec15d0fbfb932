/*
 * SQLite store, held as one shared helper, with one row per payment attempt in payment_records.
 * Each row records the channel, the order ids, the outcome and whether the outcome reached the
 * server. insertNewRecord adds a row with pay_result 0, and updatePayResult settles the newest row
 * to 1 for success or 2 for failure. getUnSyncRecords returns settled successes that still have
 * sync_result 0, and updateSyncResult sets sync_result to 1 once the server accepts the report.
 * Every method catches its own exceptions and signals failure with false, null or an empty list.
 */
package com.library.paymentcore.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.ixlevel.core.utils.AppUtil;
import com.library.paymentcore.IRecord;
import com.library.paymentcore.PaymentType;
import com.library.paymentcore.data.PaymentRecord;

import java.util.ArrayList;
import java.util.List;

public class PaymentDatabase extends SQLiteOpenHelper implements IRecord {

    private static PaymentDatabase instance;
    private static final byte[] lock = new byte[0];

    private static final String DB_NAME = "payment.db";
    /**
     * Raising this makes existing installs run onUpgrade, which only handles the step from 1 to 2.
     */
    private static final int VERSION = 2;

    private PaymentDatabase() {
        super(AppUtil.getInstance().getContext(), DB_NAME, null, VERSION);
    }

    public static PaymentDatabase getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new PaymentDatabase();
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // New installs get huawei_request_id here directly, so onUpgrade only matters for files
        // created at version 1; pay_result and sync_result default to 0, meaning unsettled and
        // unsynced.
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS payment_records").append("(")
                .append("_id                          INTEGER                 NOT NULL PRIMARY KEY AUTOINCREMENT,")
                .append("pay_type                     INT                     DEFAULT(0),")
                .append("huawei_request_id            TEXT                    NULL,")
                .append("mch_order_id                 TEXT                    NULL,")
                .append("order_id                     TEXT                    NULL,")
                .append("pay_result                   INT                     DEFAULT(0),")
                .append("sync_result                  INT                     DEFAULT(0)")
                .append(")");
        db.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any other pair of versions leaves the schema unchanged.
        if (oldVersion == 1 && newVersion == 2) {
            //from VERSION:1 to VERSION:2, need add a new field.
            StringBuilder builder = new StringBuilder();
            builder.append("ALTER TABLE payment_records")
                    .append(" ").append("ADD COLUMN huawei_request_id TEXT");
            db.execSQL(builder.toString());
        }
    }

    @Override
    public List<PaymentRecord> getUnSyncRecords() {
        List<PaymentRecord> records = new ArrayList<>();
        // The helper's shared connection is left open so other callers can keep using it.
        try {
            SQLiteDatabase db = getReadableDatabase();
            // The filter keeps only successful payments that have not yet been reported.
            Cursor cursor = db.query("payment_records",
                    null, "sync_result = 0 and pay_result = 1", null,
                    null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    PaymentRecord record = new PaymentRecord();
                    // Only id, type and the two order ids are copied; huawei_request_id and the
                    // result columns are not.
                    record.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    // A stored code that matches no constant gives a null pay type.
                    record.setPayType(PaymentType.parseType(cursor.getInt(cursor.getColumnIndex("pay_type"))));
                    record.setMchOrderId(cursor.getString(cursor.getColumnIndex("mch_order_id")));
                    record.setOrderId(cursor.getString(cursor.getColumnIndex("order_id")));
                    records.add(record);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return records;
    }

    @Override
    public boolean insertNewRecord(PaymentType payType, String mchOrderId, String orderId) {
        try {
            // pay_result and sync_result take their defaults of 0, marking the row pending; a null
            // payType throws on getType, and the catch turns that into false.
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("pay_type", payType.getType());
            values.put("mch_order_id", mchOrderId);
            values.put("order_id", orderId);
            db.insert("payment_records", null, values);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean updateSyncResult(long id, boolean isSyncSuccess) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            String whereClause = "_id = ?";
            String[] whereArgs = new String[]{String.valueOf(id)};
            ContentValues values = new ContentValues();
            values.put("sync_result", isSyncSuccess ? 1 : 0);
            // Matches by _id only; an id with no row changes nothing and still returns true.
            db.update("payment_records", values, whereClause, whereArgs);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public PaymentRecord updatePayResult(String mchOrderId, String orderId, boolean payResult) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Reads every row newest first and looks only at the first; the order id arguments are
            // not used to choose the row.
            Cursor cursor = db.query("payment_records", null,
                    null, null,
                    null, null, "_id DESC");
            if (cursor == null) {
                return null;
            }
            // Returns null when the table is empty or the newest row is already settled, so a
            // second result for the same attempt is ignored; for example, if the newest row has
            // pay_result 1, a later call changes nothing and returns null.
            if (!cursor.moveToFirst() || cursor.getInt(cursor.getColumnIndex("pay_result")) != 0) {
                cursor.close();
                return null;
            }
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            //update payment result
            String whereClause = "_id = ?";
            String[] whereArgs = new String[]{String.valueOf(id)};
            ContentValues values = new ContentValues();
            // Uses the same codes that syncPayResult sends: 1 for success, 2 for failure.
            values.put("pay_result", payResult ? 1 : 2);
            // A null or empty id keeps the stored value, so a caller that knows only one id does
            // not erase the other.
            if (!TextUtils.isEmpty(mchOrderId)) {
                values.put("mch_order_id", mchOrderId);
            }
            if (!TextUtils.isEmpty(orderId)) {
                values.put("order_id", orderId);
            }
            db.update("payment_records", values, whereClause, whereArgs);

            // Built from the row as read before the update, with the new outcome and any non-empty
            // ids applied.
            PaymentRecord result = new PaymentRecord();
            result.setId(id);
            result.setPayType(PaymentType.parseType(cursor.getInt(cursor.getColumnIndex("pay_type"))));
            // Falls back to the stored column when the argument is null.
            result.setMchOrderId(mchOrderId == null ? cursor.getString(cursor.getColumnIndex("mch_order_id")) : mchOrderId);
            result.setOrderId(orderId == null ? cursor.getString(cursor.getColumnIndex("order_id")) : orderId);
            result.setPaySuccess(payResult);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
