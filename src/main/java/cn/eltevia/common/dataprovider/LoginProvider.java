/*
 * Singleton that sends three login-related POST requests. Requesting a verification code reports
 * its outcome as toasts on the given activity, and a phone login hands the raw response string to
 * the caller's handler. Uploading a push token ignores the response. All three go through
 * VolleyManager and identify the device with BaseUserUtil.deviceId().
 */
package cn.eltevia.common.dataprovider;

import android.app.Activity;
import android.support.v4.util.ArrayMap;
import android.widget.Toast;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.Date;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.utils.BaseUserUtil;
import cn.eltevia.common.utils.ErrorCodeUtil;
import cn.eltevia.common.volley.VolleyHandler;
import cn.eltevia.common.volley.VolleyManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginProvider {
    private static LoginProvider mInstance;

    private LoginProvider(){

    }

    /**
     * The instance is created on the first call and reused afterwards; there is no
     * synchronization.
     */
    public static LoginProvider getInstance(){
        if(mInstance == null){
            mInstance = new LoginProvider();
        }
        return mInstance;
    }

    // 获取验证码
    public void RequestVerifyCode(final String phoneNumber, final Activity activity){
        String url = BaseConstants.BASE_URL + "users/phone_verify";
        Map<String, String> mapStr = new ArrayMap<>();
        mapStr.put("phone", phoneNumber);
        VolleyHandler<String> sh = new VolleyHandler<String>() {
            @Override
            protected void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    int errorCode = obj.getInt("error_code");
                    // Only an error_code of 0 counts as success, and other codes are turned into a
                    // message by ErrorCodeUtil. Malformed JSON just prints a stack trace and shows
                    // no toast.
                    if(errorCode == 0){
                        Toast.makeText(activity, "获取验证码成功", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(activity,ErrorCodeUtil.Companion.verifyCodeError(errorCode),Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(int errorCode) {
                // Transport failures use the same code-to-message mapping as server error codes.
                Toast.makeText(activity,ErrorCodeUtil.Companion.verifyCodeError(errorCode),Toast.LENGTH_SHORT).show();
            }
        };
        VolleyManager.getInstance().requestStringPost(url,mapStr,sh);
    }

    // 登录
    public void RequestLoginByPhone(String phoneNumber, String verifyCode, final SucceedAndFailedHandler handler,boolean isCoach){
        // Login uses the V2 base URL, while the other two requests use the base URL.
        String url = BaseConstants.BASE_URL_V2 + "users/phone_login";
        String deviceId = BaseUserUtil.deviceId();
        Map<String, String> mapStr = new ArrayMap<>();
        mapStr.put("phone", phoneNumber);
        mapStr.put("pc", deviceId);
        mapStr.put("verify_code", verifyCode);
        if (isCoach) {
            mapStr.put("app_type", "sprogram_coach");
        }else {
            mapStr.put("app_type", "sprogram_student");
        }
        VolleyHandler<String> sh = new VolleyHandler<String>() {
            @Override
            protected void onSuccess(String response) {
                // The response is forwarded unparsed, so the handler must not be null because it
                // is called directly.
                handler.onSuccess(response);
            }

            @Override
            protected void onFailure(int errorCode) {
                handler.onFailure(errorCode);
            }
        };
        VolleyManager.getInstance().requestStringPost(url,mapStr,sh);
    }

    /**
     * Fire-and-forget registration in which the push token field is filled with the user id.
     */
    public void uploadToken(){
        String url = BaseConstants.BASE_URL + "users/upload_token";
        String deviceId =  BaseUserUtil.deviceId();
        int uid = BaseUserUtil.userId();
        Map<String, String> mapStr = new ArrayMap<>();
        mapStr.put("uid",""+uid);
        mapStr.put("pc",deviceId);
        mapStr.put("mobile_type","0");
        mapStr.put("mobile_version","");
        // The activation time is sent in whole seconds: 123456789 ms becomes 123456.
        mapStr.put("activate_time",""+Date.now().getTime() / 1000);
        mapStr.put("ios_apn_token","");
        mapStr.put("mobile_push_token",""+uid);

        // Both callbacks are empty, so success and failure are both ignored.
        VolleyHandler<String> sh = new VolleyHandler<String>() {
            @Override
            protected void onSuccess(String response) {

            }

            @Override
            protected void onFailure(int errorCode) {

            }
        };
        VolleyManager.getInstance().requestStringPost(url,mapStr,sh);
    }
}
