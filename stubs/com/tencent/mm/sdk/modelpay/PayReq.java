// Stand-in for the legacy WeChat SDK's PayReq (libammsdk.jar, com.tencent.mm.sdk; not served): a signed order for
// WeChat Pay.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
