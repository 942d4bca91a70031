/*
 * Drives the phone login screen against the stub server through AppRule. The first test requests a
 * code for an unbound number, enters the code the rule reads back from the server, and checks that
 * the user and preferences are saved and that the WeChat login screen is started. The second test
 * checks the local input toasts and the server's expired-code and wrong-code answers, and confirms
 * that no user is saved. Server answers arrive asynchronously, so each outcome is awaited with
 * AppRule.waitFor rather than asserted at once.
 */
package cn.eltevia.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;
import cn.eltevia.sp.util.UserSUtil;
import cn.eltevia.vplayer.VPlayerParams;
import cn.eltevia.vplayer.common.util.PreferenceUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginSActivityTest {

    /**
     * The number the first test logs in with; the second test reaches the same number by typing
     * onto a ten-digit prefix.
     */
    private static final String UNBOUND = "13800000002";

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void theRightCodeSavesTheUserAndSendsAnUnboundOneToWechat() {
        LoginSActivity login = AppRule.start(LoginSActivity.class);
        AppRule.type(login, R.id.ed_login_tel_number, UNBOUND);
        AppRule.click(login, R.id.bt_login_get_code_number);
        TextView getCode = (TextView) login.findViewById(R.id.bt_login_get_code_number);
        // A countdown showing 59 proves the code request succeeded; the button stays unclickable
        // while the countdown runs.
        AppRule.waitFor("the countdown", () -> getCode.getText().toString().equals("59"));
        assertFalse(getCode.isClickable());

        // app.code returns the code the stub server issued for this number, so the test types the
        // correct one.
        AppRule.type(login, R.id.ed_login_verify_code, app.code(UNBOUND));
        AppRule.click(login, R.id.bt_login_by_phone);

        // AppRule.next is polled until an activity intent has been started, and that intent's
        // target is compared.
        assertEquals(WechatSLoginActivity.class.getName(),
                AppRule.waitFor("the screen after login", AppRule::next).getComponent().getClassName());
        // These values are what the stub server returns for this number; they must be stored in
        // UserSUtil and the preferences before the next screen opens.
        assertEquals(1002, UserSUtil.userId());
        assertEquals(UNBOUND, UserSUtil.phone());
        assertEquals(1, PreferenceUtils.getPrefInt(VPlayerParams.PREF_SPORT_LEVEL, -1));
        assertEquals(1, VPlayerParams.getGender());
        assertTrue(login.isFinishing());
    }

    @Test
    public void badInputIsRefusedAndAWrongOrExpiredCodeStays() {
        LoginSActivity login = AppRule.start(LoginSActivity.class);
        // Ten digits are refused before any request is sent, so no countdown starts and the button
        // stays clickable.
        AppRule.type(login, R.id.ed_login_tel_number, "1380000000");
        AppRule.click(login, R.id.bt_login_get_code_number);
        assertEquals(login.getString(R.string.login_phone_not_right), ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.bt_login_get_code_number).isClickable());

        // After "2" the field holds UNBOUND, which the code request below relies on; the
        // five-digit code draws the need-6 toast.
        AppRule.type(login, R.id.ed_login_tel_number, "2");
        AppRule.type(login, R.id.ed_login_verify_code, "12345");
        AppRule.click(login, R.id.bt_login_by_phone);
        assertEquals(login.getString(R.string.login_verify_code_need_6), ShadowToast.getTextOfLatestToast());

        // no code was sent to this number yet: the server takes any code for an expired one
        AppRule.type(login, R.id.ed_login_verify_code, "6");
        AppRule.click(login, R.id.bt_login_by_phone);
        // The exact toast text from the server's expired-code answer is awaited, because the
        // latest toast may still be an earlier one.
        AppRule.waitFor("the expired-code message", () -> "验证码过期，请重新获取。".equals(ShadowToast.getTextOfLatestToast()));

        AppRule.click(login, R.id.bt_login_get_code_number);
        // waitFor returns the code once the server has recorded one for this number.
        String code = AppRule.waitFor("the code", () -> app.code(UNBOUND));
        // the server logs the code before it answers: its toast must not come after the login's
        AppRule.waitFor("the code-sent message", () -> "获取验证码成功".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) login.findViewById(R.id.ed_login_verify_code)).setText(code.equals("123456") ? "654321" : "123456");
        AppRule.click(login, R.id.bt_login_by_phone);
        AppRule.waitFor("the wrong-code message", () -> "验证码错误，请重新输入。".equals(ShadowToast.getTextOfLatestToast()));

        // After all the refused attempts nothing was started, the screen is still open, and user
        // id 0 means no user was saved.
        assertNull(AppRule.next());
        assertFalse(login.isFinishing());
        assertEquals(0, UserSUtil.userId());
    }
}
