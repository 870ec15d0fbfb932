/*
 * Callback JianyingManager invokes on each registered observer after a column refresh.
 */
package com.library.jianying;

public interface IJianyingObserver {
    void onJianyingColumnUpdate();
}
