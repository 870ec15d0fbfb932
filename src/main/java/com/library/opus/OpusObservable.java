/*
 * Keeps a process-wide list of OpusObserver listeners and tells each of them when a work's state
 * changes. Observers register and unregister from any thread. notifyOpusStatus posts one task to
 * the UI thread that calls each registered observer with the id. The copy-on-write list lets that
 * loop run while the list changes from other threads.
 */
package com.library.opus;

import android.util.Log;

import com.ixlevel.core.observer.IObservable;
import com.ixlevel.core.thread.UIThreadUtil;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.List;

public class OpusObservable implements IObservable {

    private static final String TAG = OpusObservable.class.getSimpleName();

    private static OpusObservable instance;
    private static final byte[] lock = new byte[0];

    private List<OpusObserver> opusObservers = new CopyOnWriteArrayList<>();

    private OpusObservable() {

    }

    public static OpusObservable getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    synchronized (lock) {
                        instance = new OpusObservable();
                    }
                }
            }
        }
        return instance;
    }

    public void register(OpusObserver opusObserver) {
        // The lock makes the contains check and the add one step, so two threads registering the
        // same observer add it only once.
        synchronized (opusObservers) {
            if (!opusObservers.contains(opusObserver)) {
                opusObservers.add(opusObserver);
            }
        }
    }

    public void unregister(OpusObserver opusObserver) {
        opusObservers.remove(opusObserver);
    }

    public void notifyOpusStatus(long opusId) {
        Log.d(TAG, String.format("notifyOpusStatus: id : %s", opusId));
        // Callbacks always run on the UI thread. The loop walks a snapshot of the list, so an
        // observer that unregisters during its own callback doesn't disturb it.
        UIThreadUtil.runOnUiThread(() -> {
            if (opusObservers.isEmpty()) {
                Log.w(TAG, "当前没有注册任何观察者");
            }
            for (OpusObserver opusObserver: opusObservers) {
                opusObserver.onOpusStateUpdate(opusId);
            }
        });
    }
}
