// Stand-in for Chuanglan Shanyan one-key login's InitListener (com.chuanglan.shanyan_sdk, vendor SDK; not served): a
// result code and message.
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void getInitStatus(int code, String result);
}
