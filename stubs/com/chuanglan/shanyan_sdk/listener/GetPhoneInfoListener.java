// Stand-in for Chuanglan Shanyan one-key login's GetPhoneInfoListener (com.chuanglan.shanyan_sdk, vendor SDK; not served): a
// result code and message.
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
