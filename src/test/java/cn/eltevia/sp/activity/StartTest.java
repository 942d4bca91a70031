/*
 * Robolectric tests of the splash screen's routing. One test follows a signed-in student from the
 * launcher to the main screen. The other calls moveToMainActivity directly and changes one stored
 * flag at a time. Each change closes a gate that is checked ahead of the previous one, so the
 * route moves from the main screen to the contract, the profile form, WeChat login and finally
 * login.
 */
package cn.eltevia.sp.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.util.UserSUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void aSignedInStudentLandsOnTheMainScreenFromTheLauncher() {
        app.signIn(AppRule.STUDENT);
        AppRule.start(SplashScreenActivity.class);

        Activity main = AppRule.follow();
        assertEquals(MainSActivity.class, main.getClass());
    }

    @Test
    public void eachGateSendsToItsScreenInOrder() {
        app.signIn(AppRule.STUDENT);
        // With every gate passed, the route is the main screen, and the TURN_TO_PAGE extra is
        // handed on to it.
        Intent main = routed();
        assertEquals(MainSActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("card", main.getStringExtra("TURN_TO_PAGE"));

        UserSUtil.setContractFlag(1);
        assertEquals(ContractActivity.class.getName(), routed().getComponent().getClassName());
        UserSUtil.setUserInfoFlag(false);
        assertEquals(SettingUserInfoActivity.class.getName(), routed().getComponent().getClassName());
        UserSUtil.setWechatFlag(0);
        assertEquals(WechatSLoginActivity.class.getName(), routed().getComponent().getClassName());
        UserSUtil.logout();
        assertEquals(LoginSActivity.class.getName(), routed().getComponent().getClassName());
    }

    private static Intent routed() {
        Intent intent = new Intent().putExtra("TURN_TO_PAGE", "card");
        // Calls moveToMainActivity right after create instead of waiting for the splash to move on
        // by itself. The intent it starts is the route.
        Robolectric.buildActivity(SplashScreenActivity.class, intent).create().get().moveToMainActivity();
        return AppRule.next();
    }
}
