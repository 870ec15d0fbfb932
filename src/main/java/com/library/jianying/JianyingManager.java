/*
 * Caches the column list fetched from the server and fans out a change callback to registered
 * IJianyingObserver instances. updateJianyingColumns requests the columns through ResourceModel,
 * converts each JSON entry with Gson, stores a non-empty result and then calls
 * onJianyingColumnUpdate. That method invokes each observer in registration order on the thread
 * that calls it, and observers then read the cache through getJianyingColumns.
 */
package com.library.jianying;

import android.util.Log;

import com.ixlevel.core.observer.IObservable;
import com.google.gson.Gson;
import com.library.jianying.entities.JianyingColumn;
import com.library.model.resources.ResourceModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JianyingManager implements IObservable {

    private static final String TAG = JianyingManager.class.getSimpleName();

    private static JianyingManager instance;
    private static final byte[] lock = new byte[0];
    private List<JianyingColumn> jianyingColumns;

    private List<IJianyingObserver> observers = new ArrayList<>();

    private JianyingManager() {

    }

    public static JianyingManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    synchronized (lock) {
                        instance = new JianyingManager();
                    }
                }
            }
        }
        return instance;
    }

    public void updateJianyingColumn(List<JianyingColumn> jianyingColumns) {
        this.jianyingColumns = jianyingColumns;
    }

    /**
     * Returns a fresh empty list when nothing is cached; items added to it are not kept.
     */
    public List<JianyingColumn> getJianyingColumns() {
        if (jianyingColumns == null)
            return new ArrayList<>();
        return jianyingColumns;
    }

    public void registerJianyingObserver(IJianyingObserver observer) {
        // contains compares with equals, so registering the same observer twice keeps one entry.
        if (!observers.contains(observer))
            observers.add(observer);
    }

    public void unregisterJianyingObserver(IJianyingObserver observer) {
        observers.remove(observer);
    }

    public void onJianyingColumnUpdate() {
        Log.d(TAG, "observers count : " + observers.size());
        for (IJianyingObserver observer : observers) {
            Log.d(TAG, "onJianyingColumnUpdate: " + observer.getClass().getName());
            observer.onJianyingColumnUpdate();
        }
    }

    public void updateJianyingColumns() {
        ResourceModel.updateJianyingColumn((code, isSuccess, desc, response) -> {
            try {
                // Throwing lands in the catch below, so a failed request leaves the cache
                // unchanged and notifies no observer.
                if (!isSuccess) {
                    throw new IllegalStateException();
                }
                JSONArray array = response.optJSONArray("data");
                Gson gson = new Gson();
                List<JianyingColumn> columnList = new ArrayList<>();
                // A response without a data array leaves array null; the resulting exception is
                // caught and no observer is notified.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    JianyingColumn jianyingColumn = gson.fromJson(object.toString(), JianyingColumn.class);
                    columnList.add(jianyingColumn);
                }
                // An empty array keeps the previous columns, yet observers are still notified.
                if (!columnList.isEmpty()) {
                    JianyingManager.getInstance().updateJianyingColumn(columnList);
                }
                getInstance().onJianyingColumnUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }
}
