// Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat is a sign-in, share and pay host that is
// not here; see WXAPIFactory for how requests are answered.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Paying an order made on the merchant's server (prepayId), signed by the app. */
public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
}
