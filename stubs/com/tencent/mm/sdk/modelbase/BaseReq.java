// Stand-in for the legacy WeChat SDK's BaseReq (libammsdk.jar, com.tencent.mm.sdk; not served): a request to the
// WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
