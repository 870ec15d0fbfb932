/*
 * Keeps a single AppActivityInfo record in the ObjectBox store, behind a lazily created singleton
 * whose box comes from BoxManager's store. saveSingle empties the box before each put, so
 * getLatestOne, which sorts by id descending, finds that record or returns null when the box is
 * empty.
 */
package com.ixlevel.objectbox.boxes;

import com.ixlevel.objectbox.BoxManager;
import com.ixlevel.objectbox.activity.AppActivityInfo;
import com.ixlevel.objectbox.activity.AppActivityInfo_;

import io.objectbox.Box;
import io.objectbox.query.Query;

public class AppActivityBoxManager {
    private static AppActivityBoxManager instance;
    private static final byte[] lock = new byte[0];
    private Box<AppActivityInfo> box;

    public static AppActivityBoxManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppActivityBoxManager();
                }
            }
        }
        return instance;
    }

    private AppActivityBoxManager() {
        box = BoxManager.getInstance().getBoxStore().boxFor(AppActivityInfo.class);
    }

    public void saveSingle(AppActivityInfo info) {
        if(info == null) {
            return;
        }
        // Removing everything first means this class never leaves more than one record, so the
        // latest record is also the only one.
        clear();
        box.put(info);
    }

    public void clear() {
        box.removeAll();
    }

    public AppActivityInfo getLatestOne() {
        Query<AppActivityInfo> latestOne = box.query().orderDesc(AppActivityInfo_.id).build();
        return latestOne.findFirst();
    }
}
