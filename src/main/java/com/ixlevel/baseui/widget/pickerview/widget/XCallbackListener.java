/*
 * Abstract callback whose public call method forwards its varargs to callback.
 */
package com.ixlevel.baseui.widget.pickerview.widget;

/**
 * 回调监听器
 */
public abstract class XCallbackListener {

    abstract protected void callback(Object... args);

    public void call(Object... args) {
        callback(args);
    }
}
