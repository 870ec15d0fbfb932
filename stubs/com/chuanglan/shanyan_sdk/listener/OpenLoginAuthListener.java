// Stand-in for Chuanglan Shanyan one-key login's OpenLoginAuthListener (com.chuanglan.shanyan_sdk, vendor SDK; not served): a
// result code and message.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
