// Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat is a sign-in, share and pay host that is
// not here; see WXAPIFactory for how requests are answered.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** Hands the request to WeChat, which answers the app's <package>.wxapi.WXEntryActivity. */
    boolean sendReq(BaseReq req);

    /** Reads WeChat's answer from the intent that started WXEntryActivity; false if it holds none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
