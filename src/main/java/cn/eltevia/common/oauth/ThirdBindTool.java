/*
 * Links the signed-in account to a WeChat identity in two network steps. A userinfo request to the
 * WeChat API, built from an access token and an openid, yields the unionid, nickname and avatar
 * URL. bindWechatWithUnionid then posts these with the user id and device id to the app's
 * bind_wechat endpoint. On error_code 0 it records the binding and profile in the user's
 * SharedPreferences. Every path ends in one call on the caller's SucceedAndFailedHandler: a reply
 * that cannot be parsed gives its own code (1 or -1), and transport failures pass their code
 * through.
 */
package cn.eltevia.common.oauth;

import android.support.v4.util.ArrayMap;
import android.content.SharedPreferences;
import android.os.Bundle;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.utils.BaseUserUtil;
import cn.eltevia.common.volley.VolleyHandler;
import cn.eltevia.common.volley.VolleyManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdBindTool {

    /**
     * Reads the token and openid from a Bundle under the keys access_token and openid, then
     * follows the same userinfo-then-bind path as bindWechatByOpenIdAndToken.
     */
    private static void getUnionidFromWechat(final Bundle bundle, final SucceedAndFailedHandler handler) {
        final String accessToken = bundle.getString("access_token");
        final String openId = bundle.getString("openid");
        String getUnionIdUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken +
                "&openid=" + openId;
        VolleyHandler<String> volleyHandler = new VolleyHandler<String>() {
            @Override
            public void onSuccess(String response) {
                String unionid = "";
                String nickname = "";
                String avatar = "";
                try {
                    // The body is turned back into bytes at one byte per char with ISO-8859-1 and
                    // then decoded as UTF-8. This recovers text whose UTF-8 bytes were read as
                    // Latin-1, so non-ASCII nicknames are not garbled.
                    String responseBody = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    JSONObject obj = new JSONObject(responseBody);
                    // getString throws when a key is absent, so a reply without unionid, nickname
                    // or headimgurl lands in the catch. For example, a WeChat error object reports
                    // failure code 1 instead of binding with empty values.
                    unionid = obj.getString("unionid");
                    nickname = obj.getString("nickname");
                    avatar = obj.getString("headimgurl");
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.onFailure(1);
                    return;
                }
                bindWechatWithUnionid(handler, accessToken, openId, unionid, nickname, avatar);
            }

            @Override
            public void onFailure(int errorCode) {
                handler.onFailure(errorCode);
            }
        };
        VolleyManager.getInstance().requestStringPost(getUnionIdUrl, null, volleyHandler);
    }

    /**
     * Called by WechatLoginManager in bind mode once WeChat has returned the token and openid; it
     * repeats the parse-and-bind steps of getUnionidFromWechat with the values passed in directly.
     */
    public static void bindWechatByOpenIdAndToken(String accessToken, String openId, final SucceedAndFailedHandler handler) {
        String getUnionIdUrl = "https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken +
                "&openid=" + openId;
        VolleyHandler<String> volleyHandler = new VolleyHandler<String>() {
            @Override
            public void onSuccess(String response) {
                String unionid = "";
                String nickname = "";
                String avatar = "";
                try {
                    String responseBody = new String(response.getBytes("ISO-8859-1"), "UTF-8");
                    JSONObject obj = new JSONObject(responseBody);
                    unionid = obj.getString("unionid");
                    nickname = obj.getString("nickname");
                    avatar = obj.getString("headimgurl");
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.onFailure(1);
                    return;
                }
                bindWechatWithUnionid(handler, accessToken, openId, unionid, nickname, avatar);
            }

            @Override
            public void onFailure(int errorCode) {
                handler.onFailure(errorCode);
            }
        };
        VolleyManager.getInstance().requestStringPost(getUnionIdUrl, null, volleyHandler);
    }

    /**
     * Posts the collected WeChat fields to the app server. uid comes from BaseUserUtil.userId()
     * and pc from the device id, so the current user must be known before this runs.
     */
    public static void bindWechatWithUnionid(final SucceedAndFailedHandler handler, final String accessToken, final String openId,
                                        final String unionid, final String nickname, final String avatar) {
        int userId = BaseUserUtil.userId();
        Map<String, String> params = new ArrayMap<>();
        params.put("uid", "" + userId);
        params.put("pc", BaseUserUtil.deviceId());
        params.put("openid", openId);
        params.put("unionid", unionid);
        params.put("nickname", nickname);
        params.put("avatar", avatar);
        params.put("accesstoken", accessToken);
        String wxBindUrl = BaseConstants.BASE_URL + "users/bind_wechat";
        VolleyHandler<String> volleyHandler = new VolleyHandler<String>() {
            @Override
            public void onSuccess(String response) {
                // Stays -1 if the reply is not JSON or lacks error_code, so such replies reach the
                // handler as onFailure(-1).
                int errorCode = -1;
                try {
                    errorCode = new JSONObject(response).getInt("error_code");
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.onFailure(errorCode);
                    return;
                }
                // Only error_code 0 counts as bound. BIND_WECHAT is stored as 1 and the WeChat
                // nickname and avatar replace the stored profile fields. apply() writes in the
                // background, and the handler is told of success right away with an empty string.
                if (errorCode == 0) {
                    SharedPreferences.Editor editor = BaseUserUtil.getUserSharePreferences().edit();
                    editor.putInt(BaseConstants.BIND_WECHAT, 1);
                    editor.putString(BaseConstants.USER_INFO_NICKNAME, nickname);
                    editor.putString(BaseConstants.USER_INFO_AVATARURL, avatar);
                    editor.apply();
                    handler.onSuccess("");
                } else {
                    // Any nonzero server code, for example 3, is passed to the handler unchanged.
                    handler.onFailure(errorCode);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                handler.onFailure(errorCode);
            }
        };
        VolleyManager.getInstance().requestStringPost(wxBindUrl, params, volleyHandler);
    }
}
