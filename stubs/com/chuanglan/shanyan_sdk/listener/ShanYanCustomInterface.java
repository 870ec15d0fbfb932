// Stand-in for Chuanglan Shanyan one-key login's ShanYanCustomInterface (com.chuanglan.shanyan_sdk, vendor SDK;
// not served): a click on a custom view of the sign-in page.
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
