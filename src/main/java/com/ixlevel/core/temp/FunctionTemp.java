/*
 * Holds one process-wide flag in a lazily created single instance. The flag lives only in memory,
 * so it resets to false whenever the process restarts.
 */
package com.ixlevel.core.temp;

/**
 * 项目临时数据
 */
public class FunctionTemp{

    /** 同步锁 **/
    private static final byte[] lock = new byte[0];
    /** 内部实例对象 **/
    private static FunctionTemp instance;

    /**
     * Starts as false until setVipFunction is called.
     */
    private boolean isVipFunction;

    private FunctionTemp() {
    }

    /**
     * 获取实例对象
     */
    public static FunctionTemp getInstance() {
        // Double-checked creation, so threads that race on the first call share one instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FunctionTemp();
                }
            }
        }
        return instance;
    }

    public boolean isVipFunction() {
        return isVipFunction;
    }

    public void setVipFunction(boolean vipFunction) {
        isVipFunction = vipFunction;
    }
}
