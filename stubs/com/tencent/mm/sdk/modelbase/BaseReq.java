// Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat is a sign-in, share and pay host that is
// not here; see WXAPIFactory for how requests are answered.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

    public String transaction;
}
