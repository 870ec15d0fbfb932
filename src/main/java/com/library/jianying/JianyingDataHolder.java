/*
 * Keeps one shared list of JianyingData items, a current index and an id in a lazily created
 * instance that every caller reaches through getInstance. The list can be replaced wholesale or
 * appended to; both append methods create the list first, so after any add call it is non-null
 * even when nothing was added. clear resets every field, leaving the list null again.
 */
package com.library.jianying;

import com.library.jianying.entities.JianyingData;

import java.util.ArrayList;
import java.util.List;

public class JianyingDataHolder {

    private static final byte[] lock = new byte[0];
    private static JianyingDataHolder instance;
    private List<JianyingData> jianyingDataList;
    private int currentIndex;
    private String jianyingId;
    private int pageNum;

    private JianyingDataHolder() {

    }

    /**
     * Creates the instance on first use; the second check inside the lock stops a thread that
     * waited on the lock from building another one.
     */
    public static JianyingDataHolder getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new JianyingDataHolder();
                }
            }
        }
        return instance;
    }

    public List<JianyingData> getJianyingDataList() {
        return jianyingDataList;
    }

    /**
     * Keeps the caller's list object itself, so later addJianyingDataList and addJianyingData
     * calls append into that same list.
     */
    public void setJianyingDataList(List<JianyingData> jianyingDataList) {
        this.jianyingDataList = jianyingDataList;
    }

    public void addJianyingDataList(List<JianyingData> jianyingDataList) {
        if (this.jianyingDataList == null)
            this.jianyingDataList = new ArrayList<>();

        if (jianyingDataList == null || jianyingDataList.isEmpty())
            return;

        this.jianyingDataList.addAll(jianyingDataList);
    }

    public void addJianyingData(JianyingData jianyingData) {
        if (this.jianyingDataList == null)
            this.jianyingDataList = new ArrayList<>();

        if (jianyingData == null)
            return;

        this.jianyingDataList.add(jianyingData);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public String getJianyingId() {
        return jianyingId;
    }

    public void setJianyingId(String jianyingId) {
        this.jianyingId = jianyingId;
    }

    public void clear() {
        this.jianyingDataList = null;
        this.currentIndex = 0;
        this.pageNum = 0;
        this.jianyingId = null;
    }
}
