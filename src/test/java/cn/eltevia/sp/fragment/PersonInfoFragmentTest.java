/*
 * Tests the profile tab of the main screen for the stub student. It covers the shown user data,
 * the weight trend, the screens each entry opens and the hint to record a weight. The helper me
 * signs in, opens tab 4, waits for the profile's views and stores the activity in main, which the
 * other helpers read, so it must run first. tap clicks a view and reports the started activity
 * together with its URL extra as one string.
 */
package cn.eltevia.sp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.eltevia.common.view.WeightTrendLayout;
import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;
import cn.eltevia.sp.activity.MainSActivity;
import cn.eltevia.sp.activity.MyCardsActivity;
import cn.eltevia.sp.activity.MyRecordsActivity;
import cn.eltevia.sp.activity.SPSWebViewActivity;
import cn.eltevia.sp.activity.SettingActivity;
import cn.eltevia.sp.util.UserSUtil;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoFragmentTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * Set by me; trend and tap read it and fail if me has not run.
     */
    private MainSActivity main;

    private MainSActivity me() {
        app.signIn(AppRule.STUDENT);
        main = AppRule.start(MainSActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
        return AppRule.waitFor("the profile", () -> main.findViewById(R.id.tv_person_username) != null ? main : null);
    }

    private WeightTrendLayout trend() {
        // The trend view is the first child of this container.
        return (WeightTrendLayout) ((LinearLayout) main.findViewById(R.id.ll_weight_trend)).getChildAt(0);
    }

    private String tap(int id) {
        AppRule.click(main, id);
        Intent next = AppRule.next();
        // Class name and URL extra joined by a space; a missing extra prints as null, which the
        // assertions expect for screens opened without a URL.
        return next.getComponent().getClassName() + " " + next.getStringExtra("URL");
    }

    @Test
    public void myProfileShowsMyDataTheWeightTrendAndItsEntries() {
        me();
        assertEquals("林小满", ((TextView) main.findViewById(R.id.tv_person_username)).getText().toString());
        assertTrue(((TextView) main.findViewById(R.id.tv_userinfo)).getText().toString().endsWith("岁   162cm"));
        assertEquals("中级", ((TextView) main.findViewById(R.id.tv_sports_level)).getText().toString());
        assertEquals("二级", ((TextView) main.findViewById(R.id.tv_diet_level)).getText().toString());
        // The stub data holds three weights, and the entries are tested only after these have
        // loaded.
        AppRule.waitFor("the weights", () -> trend().mWeightInfoList != null && trend().mWeightInfoList.size() == 3);

        assertEquals(MyCardsActivity.class.getName() + " null", tap(R.id.tv_person_cards));
        assertEquals(MyRecordsActivity.class.getName() + " null", tap(R.id.tv_person_record));
        assertEquals(SettingActivity.class.getName() + " null", tap(R.id.iv_person_set));
        String feedback = tap(R.id.tv_person_feedback);
        assertTrue(feedback.startsWith(SPSWebViewActivity.class.getName() + " http"));
        // The feedback URL carries the user id, this device's id, the camp name and the phone
        // number as query parameters.
        assertTrue(feedback.endsWith("?uid=1001&pc=" + UserSUtil.deviceId() + "&camp_name=减脂营第31期 &phone=13800000001"));
        assertTrue(tap(R.id.tv_person_invite).startsWith(SPSWebViewActivity.class.getName() + " http"));
        assertTrue(tap(R.id.tv_person_renew).startsWith(SPSWebViewActivity.class.getName() + " http"));
    }

    @Test
    public void theRecordHintShowsOnlyWhileTheLastWeightIsOverAWeekOld() throws Exception {
        me();
        View hint = main.findViewById(R.id.fl_record_hint);
        AppRule.waitFor("the weights", () -> trend().mWeightInfoList != null && trend().mWeightInfoList.size() == 3);
        // With only the stub weights, the hint is visible.
        assertEquals(View.VISIBLE, hint.getVisibility());

        // Uploads a weight straight to the stub server, without going through the screen.
        AppRule.post("v1/rest/users/upload_weight", "uid=1001&pc=" + UserSUtil.deviceId() + "&weight=63");
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        // Leaving the tab and coming back makes the profile reload its weights; idling the looper
        // in between lets the first switch take effect.
        tabs.setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        tabs.setCurrentTab(4);
        AppRule.waitFor("the new weight", () -> trend().mWeightInfoList.size() == 4);
        // With a fresh weight the hint is hidden.
        assertEquals(View.GONE, hint.getVisibility());
    }
}
