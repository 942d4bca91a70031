/*
 * Tests WeChat binding for a phone number the stub server holds without a WeChat link. A refused
 * sign-in is reported with a toast, and the binding screen stays open. Binding requests are also
 * sent straight through ThirdBindTool, with each outcome captured by a small handler. The user's
 * WeChat flag is checked after each step, and a later sign-in shows whether the server kept the
 * binding.
 */
package cn.eltevia.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.oauth.ThirdBindTool;
import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;
import cn.eltevia.sp.util.UserSUtil;
import cn.eltevia.sps.wxapi.WXEntryActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WechatSLoginActivityTest {

    /**
     * Signing in with this number returns an intent for the binding screen, which the first test
     * starts.
     */
    private static final String UNBOUND = "13800000002";

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void aRefusedWechatSignInIsReportedAndTheScreenStays() {
        WechatSLoginActivity bind = AppRule.start(app.signIn(UNBOUND));
        AppRule.click(bind, R.id.bt_bind_wechat);

        // follow starts the activity the tap asked for; the WeChat entry screen receives the
        // refusal and finishes itself.
        Activity answer = AppRule.follow();
        assertEquals(WXEntryActivity.class, answer.getClass());
        assertTrue(answer.isFinishing());
        assertEquals(bind.getString(R.string.login_wechat_bind_failure), ShadowToast.getTextOfLatestToast());
        assertNull(AppRule.next());
        assertFalse(bind.isFinishing());
        assertEquals(0, UserSUtil.getWechatFlag());
    }

    @Test
    public void onlyABindingTheServerHoldsPassesTheGate() {
        app.signIn(UNBOUND);
        // One-element array so the anonymous handler can write the outcome: 0 means no answer yet,
        // 1 success, anything else the error code.
        int[] result = new int[1];
        SucceedAndFailedHandler handler = new SucceedAndFailedHandler() {
            @Override
            public void onSuccess(Object obj) {
                result[0] = 1;
            }

            @Override
            public void onFailure(int errorCode) {
                result[0] = errorCode;
            }
        };
        // what ThirdBindTool sends after WeChat's user info could not be read: no openid
        ThirdBindTool.bindWechatWithUnionid(handler, "", "", "", "", "");
        // The request without an openid is refused with -1, and the flag stays 0.
        assertEquals(-1, (int) AppRule.waitFor("the refusal", () -> result[0] != 0 ? result[0] : null));
        assertEquals(0, UserSUtil.getWechatFlag());

        result[0] = 0;
        ThirdBindTool.bindWechatWithUnionid(handler, "token", "openid-1002", "union-1002", "王大力", "");
        assertEquals(1, (int) AppRule.waitFor("the binding", () -> result[0] != 0 ? result[0] : null));
        // Logging out and signing in again reads the binding back from the server: the sign-in now
        // leads to the main screen instead of the binding screen.
        UserSUtil.logout();
        assertEquals(MainSActivity.class.getName(), app.signIn(UNBOUND).getComponent().getClassName());
    }
}
