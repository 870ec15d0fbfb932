/*
 * Lazily creates a single shared PageScheduler, checking for null both before and after taking a
 * lock on a private empty array; it holds no other state.
 */
package com.ixlevel.clip.ui;

public class PageScheduler {

    private static PageScheduler instance;

    private PageScheduler() {
    }

    private static final byte[] lock = new byte[0];

    public static PageScheduler getInstance() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new PageScheduler();
                }
            }
        }
        return instance;
    }
}
