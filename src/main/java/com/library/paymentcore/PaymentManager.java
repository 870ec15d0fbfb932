/*
 * Process-wide registry of payment clients keyed by PaymentType, plus the path that pushes locally
 * recorded payment results to the server. checkSyncOrders pulls successful but unreported rows
 * from PaymentDatabase and hands each to syncPayResult. syncPayResult reports the row through
 * PaymentModel, marks it synced when the report succeeds, and sends a local broadcast in either
 * case. Product lists are saved and read through a new ProductDatabase on each call.
 */
package com.library.paymentcore;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ixlevel.core.thread.ThreadPoolUtil;
import com.ixlevel.core.utils.AppUtil;
import com.ixlevel.http.OnResultCallback;
import com.library.model.payment.PaymentModel;
import com.library.paymentcore.data.PaymentRecord;
import com.library.paymentcore.data.ProductInfo;
import com.library.paymentcore.database.PaymentDatabase;
import com.library.paymentcore.database.ProductDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PaymentManager {

    private static PaymentManager instance;
    private static final byte[] lock = new byte[0];
    /**
     * Filled by registerPayClient; registering the same type again replaces the earlier client.
     */
    private Map<PaymentType, IPayClient> payClients;

    private PaymentManager() {
        this.payClients = new HashMap<>();
    }

    public static PaymentManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    synchronized (lock) {
                        instance = new PaymentManager();
                    }
                }
            }
        }
        return instance;
    }

    public void registerPayClient(PaymentType payType, IPayClient payClient) {
        this.payClients.put(payType, payClient);
    }

    public IPayClient getPayClient(PaymentType payType) {
        return payClients.get(payType);
    }

    /**
     * Counts map entries, so a type registered with a null client still counts toward the one.
     */
    public boolean isSinglePayment() {
        return payClients.size() == 1;
    }

    /**
     * Returns the first type whose client is non-null, or null if there is none; HashMap order is
     * unspecified, so with several clients the choice is not fixed.
     */
    public PaymentType getSinglePaymentType() {
        Iterator<Map.Entry<PaymentType, IPayClient>> iterator = payClients.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<PaymentType, IPayClient> entry = iterator.next();
            if (entry.getValue() != null) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Only rows with pay_result 1 and sync_result 0 are returned, so a row whose report failed
     * comes back on the next call.
     */
    public void checkSyncOrders() {
        ThreadPoolUtil.getInstance().execInCached(new Runnable() {
            @Override
            public void run() {
                List<PaymentRecord> records = PaymentDatabase.getInstance().getUnSyncRecords();
                if (records != null && !records.isEmpty()) {
                    for (PaymentRecord record : records) {
                        syncPayResult(record);
                    }
                }
            }
        });
    }

    public void syncPayResult(final PaymentRecord record) {
        if (record == null) {
            return;
        }
        int payType = record.getPayType().getType();
        // Maps the outcome to the same codes as pay_result: success gives 1, anything else gives
        // 2.
        int payResult = record.isPaySuccess() ? 1 : 2;
        PaymentModel.reportServer(record.getMchOrderId(), record.getOrderId(), payType, payResult, new OnResultCallback() {
            @Override
            public void onResult(int code, boolean success, String msg, JSONObject jsonObject) {
                // Only a successful report sets sync_result to 1; otherwise the row stays eligible
                // for checkSyncOrders.
                if (success) {
                    PaymentDatabase.getInstance().updateSyncResult(record.getId(), true);
                }
                // The broadcast is sent whether or not the report succeeded, so listeners must
                // re-read state rather than assume success.
                Intent intent = new Intent(AppUtil.getInstance().generateAction("UPDATE_PAYMENT_RESULT"));
                LocalBroadcastManager.getInstance(AppUtil.getInstance().getContext()).sendBroadcast(intent);
            }
        });
    }

    /**
     * 添加商品
     */
    public void addProducts(List<ProductInfo> products) {
        // Replaces the whole stored list; a null or empty list leaves the stored products
        // unchanged.
        ProductDatabase productDatabase = new ProductDatabase();
        productDatabase.addProducts(products);
    }

    /**
     * 获取商品
     */
    public List<ProductInfo> getProducts() {
        // Starts empty, so a failure while opening the store still returns an empty list rather
        // than null.
        List<ProductInfo> list = new ArrayList<>();
        try {
            ProductDatabase productDatabase = new ProductDatabase();
            list = productDatabase.getProducts();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
