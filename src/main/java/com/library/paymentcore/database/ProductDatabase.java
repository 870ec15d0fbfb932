/*
 * SQLite store for the product catalogue, held in table product_infos in a database file named
 * products. addProducts replaces the whole catalogue inside one transaction, and getProducts reads
 * every row back into ProductInfo objects. Only id, name, buy type, image, price, Huawei product
 * id and sort are kept. Instances are not shared: each caller constructs its own, and both methods
 * close the connection they open.
 */
package com.library.paymentcore.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixlevel.core.utils.AppUtil;
import com.library.paymentcore.data.ProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ProductDatabase extends SQLiteOpenHelper {

    private static final String NAME = "products";
    private static final int VER = 1;

    /**
     * Each instance is a separate helper over the same database file.
     */
    public ProductDatabase() {
        super(AppUtil.getInstance().getContext(), NAME, null, VER);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS product_infos").append("(")
                .append("product_id              text                NOT NULL PRIMARY KEY,")
                .append("name                    text                NOT NULL,")
                .append("buy_type                int                 NOT NULL,")
                .append("image                   int                 NOT NULL,")
                .append("price                   int                 NOT NULL,")
                .append("huawei_product_id       text                NOT NULL,")
                .append("sort                    int                 DEFAULT(0)")
                .append(")");
        db.execSQL(builder.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void addProducts(List<ProductInfo> products) {
        try (SQLiteDatabase db = getWritableDatabase()) {

            // A null or empty list returns without touching the table, so the old catalogue
            // survives.
            if (products != null && !products.isEmpty()) {

                // The delete and every insert become visible together when the transaction ends.
                db.beginTransaction();

                //先删掉全部
                db.delete("product_infos", null, null);

                //再重新插入
                for (ProductInfo info : products) {

                    ContentValues values = new ContentValues();

                    values.put("product_id", info.getProductId());
                    values.put("name", info.getName());
                    values.put("buy_type", info.getBuyType());
                    values.put("image", info.getImage());
                    values.put("price", info.getPrice());
                    values.put("huawei_product_id", info.getHuaWeiProductId());
                    values.put("sort", info.getSort());

                    // insert reports a failed row, such as a duplicate product_id or a null in a
                    // NOT NULL column, by returning -1 instead of throwing, so that row is skipped
                    // and the rest still commit; two entries with the same id keep the first.
                    db.insert("product_infos", null, values);
                }

                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<ProductInfo> getProducts() {
        List<ProductInfo> products = new ArrayList<>();
        try (SQLiteDatabase db = getReadableDatabase()) {
            // There is no ORDER BY, so rows come back in SQLite's order; callers that need the
            // sort order must sort by getSort themselves.
            Cursor cursor = db.query("product_infos",
                    null, null, null,
                    null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ProductInfo info = new ProductInfo();
                    info.setProductId(cursor.getString(cursor.getColumnIndex("product_id")));
                    info.setName(cursor.getString(cursor.getColumnIndex("name")));
                    info.setBuyType(cursor.getInt(cursor.getColumnIndex("buy_type")));
                    // getString returns text whether SQLite stored the value as an integer or as
                    // text.
                    info.setImage(cursor.getString(cursor.getColumnIndex("image")));
                    info.setPrice(cursor.getString(cursor.getColumnIndex("price")));
                    info.setHuaWeiProductId(cursor.getString(cursor.getColumnIndex("huawei_product_id")));
                    info.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
                    // Fields without a column, such as Package, OrgPrice and Describe, stay at
                    // their default values.
                    products.add(info);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return products;
    }
}
