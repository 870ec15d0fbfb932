// Stand-in for Umeng share's UMShareAPI (com.umeng.socialize, vendor share SDK; not served): no share goes out
// through another app here, so no result comes back to pass on.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Activity activity) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
