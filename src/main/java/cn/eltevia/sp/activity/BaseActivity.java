/*
 * Base for the app's activities that adds launch routing. moveToMainActivity picks the screen a
 * user lands on from stored user flags, then closes the current activity with a fade.
 */
package cn.eltevia.sp.activity;

import android.content.Intent;

import cn.eltevia.common.activity.CommonBaseActivity;
import cn.eltevia.common.utils.DeviceInfoUtil;
import cn.eltevia.common.utils.StringUtil;
import cn.eltevia.sp.lifecycle.ForegroundDataManager;
import cn.eltevia.sp.util.UserSUtil;

public abstract class BaseActivity extends CommonBaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    public void moveToMainActivity() {
        // On a start of version 140 when the stored version is older, a logged-in user is logged
        // out and the foreground listener is removed.
        if (UserSUtil.versionCode() < 140 && DeviceInfoUtil.getVersionCode(this) == 140 && UserSUtil.userId() != 0) {
            UserSUtil.logout();
            ForegroundDataManager.removeLifecycleListener();
        }

        if (UserSUtil.versionCode() != DeviceInfoUtil.getVersionCode(this)) {
            // Stores the installed version code for the comparison above on later starts.
            UserSUtil.setVersionCode(DeviceInfoUtil.getVersionCode(this));
        }
        Intent intent = new Intent();
        // Routing order: a user who is not logged in goes to login. The WeChat flag, the user-info
        // flag and the contract flag are then checked in turn, and only a user who passes all of
        // them reaches MainSActivity.
        if (UserSUtil.userId() == 0) {
            intent.setClass(this, LoginSActivity.class);
        } else {
            if (UserSUtil.getWechatFlag() != 1) {
                intent.setClass(this, WechatSLoginActivity.class);
            }else {
                if (!UserSUtil.getUserInfoFlag()) {
                    intent.setClass(this, SettingUserInfoActivity.class);
                } else {
                    if (UserSUtil.getContractFlag() == 1) {
                        intent.setClass(this, ContractActivity.class);
                    } else {
                        intent.setClass(this, MainSActivity.class);

                        // A TURN_TO_PAGE extra on the current intent is forwarded to the main
                        // screen only when it is not empty.
                        String turnToPage = getIntent().getStringExtra("TURN_TO_PAGE");
                        if (!StringUtil.isEmpty(turnToPage)) {
                            intent.putExtra("TURN_TO_PAGE", turnToPage);
                        }
                    }

                }
            }
        }
        startActivity(intent);
        finish();
        // Called after startActivity and finish so the fade replaces the default transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
