/*
 * Callback contract that receives share state codes with platform names.
 */
package com.library.sharecore;

/**
 * 分享观察者
 */

public interface ShareObserver {
    void onShareStateUpdate(int state, String platform);


}
