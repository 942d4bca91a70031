// Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat is a sign-in, share and pay host that is
// not here; see WXAPIFactory for how requests are answered.
package com.tencent.mm.sdk.modelbase;

import java.io.Serializable;

/** Travels to WXEntryActivity as a Serializable extra. */
public abstract class BaseResp implements Serializable {

    public static class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_COMM = -1;
        public static final int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
}
