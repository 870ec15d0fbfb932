/*
 * Contract for the payment record store, implemented by PaymentDatabase, covering insert, settle,
 * list unsynced rows and mark them synced.
 */
package com.library.paymentcore;

import com.library.paymentcore.data.PaymentRecord;

import java.util.List;

public interface IRecord {

    List<PaymentRecord> getUnSyncRecords();

    boolean insertNewRecord(PaymentType payType, String mchOrderId, String orderId);

    boolean updateSyncResult(long id, boolean isSyncSuccess);

    PaymentRecord updatePayResult(String mchOrderId, String orderId, boolean payResult);
}
