package cn.eltevia.common.oauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.eltevia.common.Util;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * The activity WeChat answers (the app's wxapi.WXEntryActivity extends it). A sign-in reply with
 * a code goes on to WechatLoginManager.getUserInfo, a refused one is reported to the waiting
 * handler; a share reply only closes this screen.
 */
public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.getWxApi().handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Util.getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                WechatLoginManager.getInstance().getUserInfo(((SendAuth.Resp) resp).code);
            } else {
                WechatLoginManager.getInstance().onAuthFailed(resp.errCode);
            }
        }
        finish();
    }
}
