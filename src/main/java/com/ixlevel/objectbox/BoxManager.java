/*
 * Lazily builds one BoxManager on first use, whose constructor opens the BoxStore from
 * MyObjectBox's model with the app context from AppUtil; getBoxStore then returns that same store.
 */
package com.ixlevel.objectbox;

import com.ixlevel.core.utils.AppUtil;

import io.objectbox.BoxStore;

/**
 * 创建一个BoxManager来管理BoxStore
 */
public class BoxManager {
    private static BoxManager mInstance;

    /**
     * Empty array used only as the monitor guarding first creation.
     */
    private static final byte[] lock = new byte[0];

    private BoxStore boxStore;

    private BoxManager() {
        boxStore = MyObjectBox.builder().androidContext(AppUtil.getInstance().getContext()).build();
    }


    public static BoxManager getInstance() {
        if (mInstance == null) {
            synchronized (lock) {
                if (mInstance == null) {
                    mInstance = new BoxManager();
                }
            }
        }
        return mInstance;
    }


    public BoxStore getBoxStore() {
        return boxStore;
    }
}
