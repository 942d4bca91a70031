/*
 * Student-side login screen that plugs into the shared LoginActivity by supplying the
 * verification-code request, the phone-login handling and the route taken after login. A phone
 * login passes the code to LoginProvider with a callback. That callback parses the JSON reply,
 * stores the user, registers push and configures the player. It then either opens the WeChat
 * binding screen or goes on through moveToMainActivity, which reads the profile flag that the
 * callback saved earlier. Analytics sessions are opened in onResume and closed in onPause.
 */
package cn.eltevia.sp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import cn.eltevia.common.Util;
import cn.eltevia.common.activity.LoginActivity;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.dataprovider.LoginProvider;
import cn.eltevia.common.model.UserInfoModel;
import cn.eltevia.common.utils.ErrorCodeUtil;
import cn.eltevia.sp.R;
import cn.eltevia.sp.lifecycle.ForegroundDataManager;
import cn.eltevia.sp.util.UserSUtil;
import cn.eltevia.vplayer.VPlayer;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSActivity extends LoginActivity {

    @Override
    public void getVerifyCode(String phoneNumber, Activity activity) {
        LoginProvider.getInstance().RequestVerifyCode(phoneNumber, activity);
    }

    /**
     * The handler reports back to the caller through enableLoginBtn: onSuccess(null) once the
     * reply has been handled, including when parsing throws JSONException, and onFailure(1) when
     * the request itself fails. This lets the caller re-enable the login button.
     */
    @Override
    public void loginByPhone(final String phoneNumber, String verifyCode, final Activity activity, final SucceedAndFailedHandler enableLoginBtn) {
        SucceedAndFailedHandler sh = new SucceedAndFailedHandler() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject json = new JSONObject(obj.toString());
                    // An error_code of 0 means success. Any other value is shown as a toast from
                    // ErrorCodeUtil, and no user is saved.
                    int ret = json.getInt("error_code");
                    if (0 == ret) {
                        // The "ret" member holds the user record. It is parsed here into
                        // UserInfoModel and parsed again below to read need_upload_profile.
                        UserInfoModel user = new Gson().fromJson(json.getString("ret"), UserInfoModel.class);
                        // The phone number comes from the caller's input, not from the reply.
                        user.telePhoneNo = phoneNumber;
                        MiPushClient.registerPush(Util.context(), Util.getXiaoMiAppId(), Util.getXiaoMiAppKey());
                        UserSUtil.saveUserInfo(user);
                        // This runs after saveUserInfo, so the UserSUtil getters that configure
                        // the player are called once the new user has been saved.
                        VPlayer.setLevel(UserSUtil.getSportInfo().latest_sport_level);
                        VPlayer.setGender(UserSUtil.getUserGender());

                        // A need_upload_profile of "0" stores true, and any other value stores
                        // false; moveToMainActivity sends a false flag to SettingUserInfoActivity.
                        // If the key is missing, getString throws JSONException. The user is
                        // already saved at that point, but no navigation happens.
                        if (new JSONObject(json.getString("ret")).getString("need_upload_profile").equals("0")) {
                            UserSUtil.setUserInfoFlag(true);
                        } else {
                            UserSUtil.setUserInfoFlag(false);
                        }

                        // When bind_wechat is 0, the user goes to the WeChat binding screen and
                        // this activity finishes. The token upload and listener registration
                        // happen only in the else branch.
                        if (0 == user.bind_wechat) {
                            Intent intent = new Intent();
                            intent.setClass(activity, WechatSLoginActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            Toast.makeText(activity, R.string.login_success, Toast.LENGTH_SHORT).show();
                            LoginProvider.getInstance().uploadToken();
                            ForegroundDataManager.registeListener();
                            moveToMainActivity();
                        }
                    } else {
                        Toast.makeText(activity, ErrorCodeUtil.Companion.loginError(ret), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                enableLoginBtn.onSuccess(null);
            }

            @Override
            public void onFailure(int code) {
                Toast.makeText(activity, ErrorCodeUtil.Companion.loginError(code), Toast.LENGTH_SHORT).show();
                enableLoginBtn.onFailure(1);
            }
        };

        LoginProvider.getInstance().RequestLoginByPhone(phoneNumber, verifyCode, sh, false);
    }

    @Override
    public void moveToMainActivity() {
        Intent intent = new Intent();
        // The checks run in priority order: a missing profile comes first, then a contract flag of
        // 1, and only otherwise the main screen. finish() takes the login screen off the back
        // stack.
        if (!UserSUtil.getUserInfoFlag()) {
            intent.setClass(this, SettingUserInfoActivity.class);
        } else if (1 == UserSUtil.getContractFlag()) {
            intent.setClass(this, ContractActivity.class);
        } else {
            intent.setClass(this, MainSActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void restoreFromBundle(Bundle savedInstance) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
