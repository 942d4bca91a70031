/*
 * Robolectric tests of the profile form shown to a user who has no profile yet. fill signs in that
 * user, opens the screen that the sign-in leads to and sets gender, birth year, height and weight.
 * One test submits and expects the upload, the stored values and the move to the main screen. The
 * other stops the server first and expects a failure toast while the screen stays open and
 * unflagged.
 */
package cn.eltevia.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.NumberPicker;

import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;
import cn.eltevia.sp.util.UserSUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingUserInfoActivityTest {

    /**
     * An account with no profile. signIn's result for it is the intent that start opens, namely
     * this form.
     */
    private static final String NO_PROFILE = "13800000003";

    @Rule
    public final AppRule app = new AppRule();

    /**
     * Fills the form as male, born 1992, 172 high and weighing 70.
     */
    private SettingUserInfoActivity fill() {
        SettingUserInfoActivity screen = AppRule.start(app.signIn(NO_PROFILE));
        AppRule.click(screen, R.id.rb_user_info_male);
        ((NumberPicker) screen.findViewById(R.id.np_user_info_birth_year)).setValue(1992);
        ((NumberPicker) screen.findViewById(R.id.np_user_info_height)).setValue(172);
        ((NumberPicker) screen.findViewById(R.id.np_user_info_weight)).setValue(70);
        return screen;
    }

    @Test
    public void theUploadedProfileIsStoredAndTheUserMovesOn() {
        SettingUserInfoActivity screen = fill();
        AppRule.click(screen, R.id.btn_user_info_submit);

        assertEquals(MainSActivity.class.getName(),
                AppRule.waitFor("the next screen", AppRule::next).getComponent().getClassName());
        // The upload sends the height as a whole number, the weight with a decimal and the gender
        // as m.
        assertTrue(app.server.log().stream().anyMatch(l -> l.contains("upload_profile")
                && l.contains("height=172") && l.contains("weight=70.0") && l.contains("gender=m")));
        assertTrue(UserSUtil.getUserInfoFlag());
        // The male choice is stored as gender 1.
        assertEquals(1, UserSUtil.getUserGender());
        assertEquals(172, UserSUtil.getUserHeight());
        assertEquals(70.0, UserSUtil.getCurrentWeight(), 0.01);
    }

    @Test
    public void aFailedUploadIsReportedAndTheScreenStays() {
        SettingUserInfoActivity screen = fill();
        // With the server stopped the upload cannot succeed. No next screen may start, and the
        // profile flag must stay false.
        app.server.stop();
        AppRule.click(screen, R.id.btn_user_info_submit);

        AppRule.waitFor("the failure message",
                () -> screen.getString(R.string.user_info_upload_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(AppRule.next());
        assertFalse(screen.isFinishing());
        assertFalse(UserSUtil.getUserInfoFlag());
    }
}
