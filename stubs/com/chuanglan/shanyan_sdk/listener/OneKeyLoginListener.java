// Stand-in for Chuanglan Shanyan one-key login's OneKeyLoginListener (com.chuanglan.shanyan_sdk, vendor SDK; not served): a
// result code and message.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
