/*
 * Holds the one currently selected Function for the process and mirrors its VIP flag into
 * FunctionTemp whenever it changes. FunctionScheduler sets it on each selection, and resetFuntion
 * returns it to FUN_ALL.
 */
package com.library.plugins;

import com.ixlevel.core.temp.FunctionTemp;

public class FunctionControl {
    private static FunctionControl instance;
    private static final byte[] lock = new byte[0];
    /**
     * Starts as FUN_ALL. FunctionTemp is not told about this initial value; only
     * setCurrentFunction updates it.
     */
    private Function currentFunction = Function.FUN_ALL;
    private FunctionControl() {}

    public static FunctionControl getInstance() {
        if(instance == null) {
            synchronized (lock) {
                if(instance == null) {
                    synchronized (lock) {
                        instance = new FunctionControl();
                    }
                }
            }
        }
        return instance;
    }

    public Function getCurrentFunction() {
        return currentFunction;
    }

    /**
     * The field is assigned before isVip is read. A null argument therefore leaves currentFunction
     * null and then throws NullPointerException.
     */
    public void setCurrentFunction(Function currentFunction) {
        this.currentFunction = currentFunction;
        FunctionTemp.getInstance().setVipFunction(currentFunction.isVip());/// 判断是否是vip功能，设立一个桥梁
    }

    /**
     * Goes through setCurrentFunction, so FunctionTemp is updated too. Because FUN_ALL is VIP, the
     * flag passed there becomes true, not false.
     */
    public void resetFuntion() {
        setCurrentFunction(Function.FUN_ALL);
    }

    public boolean isVipFunction() {
        return getCurrentFunction().isVip();
    }
}
