/*
 * Holds the process-wide Context that other classes in this package read during their own static
 * initialization. It also hands out the WeChat API object and the user SharedPreferences built on
 * that context. setContext must run before any of these, since context() just returns the stored
 * value.
 */
package cn.eltevia.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class Util {
    private static Context sContext;
    public static String TAG = Util.class.getName();
    private static IWXAPI sWxApi;
    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context context() {
        return sContext;
    }

    public static IWXAPI getWxApi() {
        // Created and registered with the app id on first use, then reused.
        if (sWxApi == null) {
            sWxApi = WXAPIFactory.createWXAPI(sContext, getWechatId());
            sWxApi.registerApp(getWechatId());
        }
        return sWxApi;
    }


    //获取登录用信息
    public static SharedPreferences getUserPreferences(){
        // Private-mode preferences file named by SP_USER.
        SharedPreferences sPreferences = context().getSharedPreferences(BaseConstants.SP_USER, Context.MODE_PRIVATE );
        return sPreferences;
    }

    public static String getWechatId() {
        // The first read of these values makes BaseConstants load, if it has not loaded already.
        return BaseConstants.WECHAT_APPID;
    }

    public static String getWechatSecret() {
        return BaseConstants.WECHAT_SECRET;
    }

    public static String getXiaoMiAppId() {
        return BaseConstants.XIAOMI_APPID;
    }

    public static String getXiaoMiAppKey() {
        return BaseConstants.XIAOMI_APPKEY;
    }
}
