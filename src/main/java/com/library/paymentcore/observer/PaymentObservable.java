/*
 * Keeps one process-wide list of PaymentObserver listeners and passes a payment result (a success
 * flag plus a message) to each of them. Callers register and unregister listeners on the shared
 * instance from getInstance. notifyChange hands delivery to UIThreadUtil.runOnUiThread, so
 * observers are called from the posted Runnable rather than from the caller's stack.
 */
package com.library.paymentcore.observer;

import android.util.Log;

import com.ixlevel.core.observer.IObservable;
import com.ixlevel.core.thread.UIThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class PaymentObservable implements IObservable {
    private static PaymentObservable instance;
    private static final String TAG = PaymentObservable.class.getSimpleName();
    /**
     * A zero-length array used only as the monitor when getInstance creates the instance.
     */
    private static final byte[] lock = new byte[0];
    /**
     * Registration order is delivery order, and register keeps duplicates out.
     */
    private List<PaymentObserver> observers = new ArrayList<>();

    private PaymentObservable() {}

    /**
     * Returns the shared instance and creates it on the first call. The inner null check under
     * lock stops two threads that both saw null from each creating one.
     */
    public static PaymentObservable getInstance() {
        if(instance == null) {
            synchronized (lock) {
                if(instance == null) {
                    synchronized (lock) {
                        instance = new PaymentObservable();
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Duplicates are found with contains, that is by equals. Registering the same observer twice
     * leaves one entry, which is notified once per notifyChange.
     */
    public void register(PaymentObserver observer) {
        if(!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * Removes the first entry equal to observer. An observer that was never registered is ignored.
     */
    public void unregister(PaymentObserver observer) {
        observers.remove(observer);
    }

    /**
     * Both arguments are final because the anonymous Runnable captures them. Delivery happens
     * inside that Runnable, not inside this call.
     */
    public void notifyChange(final boolean success, final String msg) {
        UIThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no observers, the result is only logged as a warning and the loop does
                // nothing. The result is not kept for observers that register later.
                if(observers.isEmpty()) {
                    Log.w(TAG, "当前没有注册任何观察者");
                }
                // Iterates over a snapshot, so observers may unregister from inside
                // onPaymentResultUpdate without disturbing this loop.
                for (PaymentObserver observer : new ArrayList<>(observers)) {
                    Log.d(TAG, String.format("payment notifyChange, observer : %s, result : %s, msg : %s", observer.getClass().getName(), success, msg));
                    // An exception thrown here ends the loop, so observers later in the snapshot
                    // are not called for this result.
                    observer.onPaymentResultUpdate(success, msg);
                }
            }
        });
    }
}
