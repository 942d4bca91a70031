// Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat is a sign-in, share and pay host that is
// not here; see WXAPIFactory for how requests are answered.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** Sign-in with WeChat. */
public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
    }

    public static class Resp extends BaseResp {
        /** The code to trade for a token; given only when the sign-in is granted. */
        public String code;
    }
}
