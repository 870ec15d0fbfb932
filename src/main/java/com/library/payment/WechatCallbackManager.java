/*
 * Holds one payment callback in a process-wide singleton and forwards a WeChat Pay result to it at
 * most once, since the callback is cleared after each notification.
 */
package com.library.payment;

import com.library.payment.pay.PayCallback;

public class WechatCallbackManager {

    private static WechatCallbackManager instance;
    private static final byte[] lock = new byte[0];

    private WechatCallbackManager() {
    }

    public static WechatCallbackManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new WechatCallbackManager();
                }
            }
        }
        return instance;
    }

    private PayCallback payCallback;

    public void setPayCallback(PayCallback callback) {
        this.payCallback = callback;
    }

    public void clear() {
        this.payCallback = null;
    }

    /**
     * The callback is cleared even when none was set, so a later result is dropped unless
     * setPayCallback is called again.
     */
    public void notifyResult(boolean isSuccess, int errorCode, String message) {
        if (payCallback != null) {
            if (isSuccess) {
                payCallback.paySuccess(PaymentType.WECHAT_PAY, message);
            } else {
                payCallback.payFailed(PaymentType.WECHAT_PAY, errorCode, message);
            }
        }
        clear();
    }

}
