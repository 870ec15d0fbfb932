// Stand-in for the legacy WeChat SDK's WXAPIFactory (libammsdk.jar, com.tencent.mm.sdk; not served): a plain
// billing stand-in. There is no WeChat app here: registering fails and no pay request is sent (sendReq answers
// false), so no payment result ever comes back and the order stays unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Always false: nothing reaches WeChat, where the real SDK passes the request on
                // to the WeChat app.
                return false;
            }
        };
    }
}
