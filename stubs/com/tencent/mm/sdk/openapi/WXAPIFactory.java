// Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat is a sign-in, share and pay host that is
// not here. The API answers each request the way the WeChat app does, by starting the app's
// <package>.wxapi.WXEntryActivity with the response in the intent's extras: a sign-in (SendAuth) is
// refused (ERR_AUTH_DENIED, the sign-in service is not rebuilt), a share is answered ERR_OK, and a
// payment fails (ERR_COMM): nothing is ever paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String KEY_RESP = "wxapi_resp";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    private static class WXApi implements IWXAPI {

        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            BaseResp resp;
            if (req instanceof SendAuth.Req) {
                resp = new SendAuth.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
            } else if (req instanceof SendMessageToWX.Req) {
                resp = new SendMessageToWX.Resp();
                resp.errCode = BaseResp.ErrCode.ERR_OK;
            } else if (req instanceof PayReq) {
                PayResp payResp = new PayResp();
                payResp.prepayId = ((PayReq) req).prepayId;
                payResp.errCode = BaseResp.ErrCode.ERR_COMM;
                resp = payResp;
            } else {
                return false;
            }
            Intent intent = new Intent()
                    .setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                    .putExtra(KEY_RESP, resp)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Object resp = intent == null ? null : intent.getSerializableExtra(KEY_RESP);
            if (!(resp instanceof BaseResp)) {
                return false;
            }
            handler.onResp((BaseResp) resp);
            return true;
        }
    }
}
