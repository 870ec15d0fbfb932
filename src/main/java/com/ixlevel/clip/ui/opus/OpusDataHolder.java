/*
 * Process-wide singleton that holds an opus item list and its Indexes cursor, so one screen can
 * store them and another can read them later. The instance is created lazily with double-checked
 * locking on a private lock object.
 */
package com.ixlevel.clip.ui.opus;

import com.ixlevel.clip.ui.home.bean.OpusItem;

import java.util.List;

public class OpusDataHolder {

    private List<OpusItem> opusItemList;

    private String indexes;

    private static OpusDataHolder instance;

    private static final byte[] lock = new byte[0];

    private OpusDataHolder() {
    }

    public static OpusDataHolder getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new OpusDataHolder();
                }
            }
        }
        return instance;
    }

    public List<OpusItem> getOpusItemList() {
        return opusItemList;
    }

    public void setOpusItemList(List<OpusItem> opusItemList) {
        this.opusItemList = opusItemList;
    }

    public String getIndexes() {
        return indexes;
    }

    public void setIndexes(String indexes) {
        this.indexes = indexes;
    }

    /**
     * Resets the list and the cursor together, and both getters return null until they are set
     * again.
     */
    public void clear(){
        opusItemList=null;
        indexes=null;
    }
}
