/*
 * Sends login-state changes to registered LoginObserver instances on the UI thread. One lazily
 * created instance holds the observer list. Login clients and LoginManager call notifyChange, and
 * other code registers and unregisters observers.
 */
package com.library.logincore;

import android.util.Log;

import com.ixlevel.core.observer.IObservable;
import com.ixlevel.core.thread.UIThreadUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginObservable implements IObservable {
    private static final String TAG = LoginObservable.class.getSimpleName();
    private static LoginObservable instance;
    private static final byte[] lock = new byte[0];

    private List<LoginObserver> observers;

    private LoginObservable() {
        observers = new ArrayList<>();
    }

    public static LoginObservable getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    synchronized (lock) {
                        instance = new LoginObservable();
                    }
                }
            }
        }

        return instance;
    }

    public void register(LoginObserver observer) {
        // Duplicates are skipped by equals, so an observer registered twice is notified once.
        if (!observers.contains(observer)) observers.add(observer);
    }

    public void unregister(LoginObserver observer) {
        observers.remove(observer);
    }

    public void notifyChange(final LoginType loginType, final boolean success, final String msg) {
        // Delivery is posted, so observers may see the change after this method has returned
        // rather than during the call.
        UIThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (observers.isEmpty()) Log.w(TAG, "当前没有注册任何观察者");
                // Loops over a copy so an observer can unregister itself inside onLoginUpdate
                // without disturbing the loop.
                for (LoginObserver observer : new ArrayList<>(observers)) {
                    Log.d(TAG, String.format("payment notifyChange, observer : %s, result : %s, msg : %s", observer.getClass()
                            .getName(), success, msg));
                    observer.onLoginUpdate(loginType, success, msg);
                }
            }
        });
    }
}
