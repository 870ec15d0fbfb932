// Stand-in for the legacy WeChat SDK's IWXAPI (libammsdk.jar, com.tencent.mm.sdk; not served): the link to the
// WeChat app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);
}
