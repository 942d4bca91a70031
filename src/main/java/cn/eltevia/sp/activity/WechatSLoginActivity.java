/*
 * Handles WeChat sign-in for this app on top of the shared WeChat login screen. It decides where
 * the user goes next, and it binds a WeChat account, sending the user on only when the binding
 * succeeds.
 */
package cn.eltevia.sp.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.eltevia.common.activity.WechatLoginActivity;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.dataprovider.LoginProvider;
import cn.eltevia.common.oauth.WechatLoginManager;
import cn.eltevia.sp.R;
import cn.eltevia.sp.util.UserSUtil;

import com.umeng.analytics.MobclickAgent;

public class WechatSLoginActivity extends WechatLoginActivity {

    @Override
    public void initData() {

    }

    @Override
    public void restoreFromBundle(Bundle savedInstance) {

    }

    @Override
    public void moveToMainActivity() {
        Intent intent = new Intent();
        // The checks run in order and the contract check comes last, so it wins. For example, with
        // no user info and a contract flag of 1, the user goes to ContractActivity, not
        // SettingUserInfoActivity.
        Class tClass = MainSActivity.class;
        if (!UserSUtil.getUserInfoFlag()) {
            tClass = SettingUserInfoActivity.class;
        }
        if (UserSUtil.getContractFlag() == 1) {
            tClass = ContractActivity.class;
        }
        intent.setClass(this, tClass);
        startActivity(intent);
        // This screen finishes after it starts the next one, so Back does not return to login.
        finish();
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

    @Override
    public void bindWechat() {
        SucceedAndFailedHandler sh = new SucceedAndFailedHandler() {
            @Override
            public void onSuccess(Object obj) {
                // On success the token is uploaded and the WeChat flag is set before moving on. On
                // failure only a message is shown and the user stays on this screen.
                LoginProvider.getInstance().uploadToken();
                UserSUtil.setWechatFlag(1);
                moveToMainActivity();
            }

            @Override
            public void onFailure(int error) {
                showMsg(getString(R.string.login_wechat_bind_failure));
            }
        };
        WechatLoginManager.getInstance().bindWechat(sh);
    }

}
