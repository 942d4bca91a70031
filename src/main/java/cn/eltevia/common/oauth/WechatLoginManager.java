/*
 * Runs WeChat sign-in for either login or account binding through one shared object. bindWechat or
 * loginWechat records the mode and the caller's handler, then sends a SendAuth request with scope
 * snsapi_userinfo. getUserInfo later exchanges the returned code for an openid and access token,
 * and dealWechatInfo routes them by mode. Login hands the raw userinfo response to the handler,
 * while bind goes through ThirdBindTool. The mode and handler are single fields, so a new request
 * replaces the earlier handler, and getUserInfo and onAuthFailed reach only the latest caller.
 */
package cn.eltevia.common.oauth;

import cn.eltevia.common.Util;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.utils.StringUtil;
import cn.eltevia.common.volley.VolleyHandler;
import cn.eltevia.common.volley.VolleyManager;

import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.json.JSONObject;

public class WechatLoginManager {

    public enum OauthType {
        login, bind, oauth
    }

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static WechatLoginManager instance = null;

    private OauthType mOauthType;

    private SucceedAndFailedHandler mSucceedAndFailedHandler;

    public static WechatLoginManager getInstance() {
        if (instance == null) {
            instance = new WechatLoginManager();
        }
        return instance;
    }

    private WechatLoginManager() {

    }

    public void bindWechat(final SucceedAndFailedHandler handler) {
        mOauthType = OauthType.bind;
        mSucceedAndFailedHandler = handler;
        sendAuthRequest();
    }

    public void loginWechat(final SucceedAndFailedHandler handler) {
        mOauthType = OauthType.login;
        mSucceedAndFailedHandler = handler;
        sendAuthRequest();
    }

    private void sendAuthRequest() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        Util.getWxApi().sendReq(req);
    }

    /**
     * Unlike the ThirdBindTool path, passes the response text to the handler as is, with no
     * parsing or charset conversion.
     */
    private void getUnionIdByToken(final String token, final String openId, final SucceedAndFailedHandler handler) {
        String url = WXUrl.formatGetUnionIdUrl(token, openId);
        VolleyHandler<String> volleyHandler = new VolleyHandler<String>() {
            @Override
            protected void onSuccess(String response) {
                handler.onSuccess(response);
            }

            @Override
            protected void onFailure(int errorCode) {
                handler.onFailure(errorCode);
            }
        };
        VolleyManager.getInstance().requestStringPost(url, null, volleyHandler);
    }

    /**
     * bindWechat or loginWechat must have set the mode and handler first. An empty reply, or one
     * lacking openid or access_token, reports code 1.
     */
    public void getUserInfo(final String code) {
        String url = WXUrl.formatAccessTokenUrl(Util.getWechatId(), Util.getWechatSecret(), code);
        VolleyHandler<String> volleyHandler = new VolleyHandler<String>() {

            @Override
            protected void onSuccess(String response) {
                if (StringUtil.isEmpty(response)) {
                    mSucceedAndFailedHandler.onFailure(1);
                } else {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String openId = obj.getString("openid");
                        String accessToken = obj.getString("access_token");
                        // Runs inside the try, so an exception from the dispatch, such as
                        // switching on a null mode, also ends as onFailure(1).
                        dealWechatInfo(openId, accessToken);
                    } catch (Exception e) {
                        mSucceedAndFailedHandler.onFailure(1);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            protected void onFailure(int errorCode) {
                mSucceedAndFailedHandler.onFailure(errorCode);
            }
        };
        VolleyManager.getInstance().requestStringPost(url, null, volleyHandler);
    }

    /**
     * WeChat refused or cancelled the sign-in: the waiting handler gets the WeChat error code.
     */
    public void onAuthFailed(int errorCode) {
        if (mSucceedAndFailedHandler != null) {
            mSucceedAndFailedHandler.onFailure(errorCode);
        }
    }

    private void dealWechatInfo(String mOpenId, String mAccessToken) {
        // The oauth mode has no branch, so in that mode no request follows and the handler is not
        // called.
        switch (mOauthType) {
            case login:
                getUnionIdByToken(mAccessToken, mOpenId, mSucceedAndFailedHandler);
                break;
            case bind:
                ThirdBindTool.bindWechatByOpenIdAndToken(mAccessToken, mOpenId, mSucceedAndFailedHandler);
                break;
            default:
                break;
        }
    }
}
