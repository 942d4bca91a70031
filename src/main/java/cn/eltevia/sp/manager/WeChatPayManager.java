package cn.eltevia.sp.manager;

import android.app.Activity;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.UUID;

import cn.eltevia.common.Util;
import cn.eltevia.sp.common.Constants;

/**
 * Sends the WeChat payment of a prepay id (made by the server for an order of the web page) to
 * the WeChat app, which answers the app's WXEntryActivity.
 */
public class WeChatPayManager {

    private PayReq mPayReq;

    public WeChatPayManager(Activity activity) {
    }

    /**
     * The request carries no signature: the app holds no key to make one.
     */
    public void genPayReq(String prepayId) {
        mPayReq = new PayReq();
        mPayReq.appId = Util.getWechatId();
        mPayReq.partnerId = Constants.WX_MCH_ID;
        mPayReq.prepayId = prepayId;
        mPayReq.packageValue = "Sign=WXPay";
        mPayReq.nonceStr = UUID.randomUUID().toString().replace("-", "");
        mPayReq.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
    }

    public void sendPayReq() {
        Util.getWxApi().sendReq(mPayReq);
    }
}
