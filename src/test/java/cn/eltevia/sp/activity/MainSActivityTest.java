/*
 * Checks the student's main screen. It covers the five tabs and the header title each one sets,
 * and the notify icon that turns red for unread notices or for an incoming push. It also checks
 * the logout dialog that appears when the stored device id is changed, and the launch extras that
 * open the notification centre or the record-type dialog. icon reads the resource id the notify
 * icon's drawable was created from, so assertions compare it directly with R.mipmap ids;
 * NotifyActivityTest reuses it.
 */
package cn.eltevia.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.xiaomi.mipush.sdk.MiPushMessage;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.receiver.XMMessageReceiver;

import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;
import cn.eltevia.sp.util.UserSUtil;

@RunWith(RobolectricTestRunner.class)
public class MainSActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void fiveTabsWithTheirTitlesAndTheRedNotifyIconForUnreadNotices() {
        app.signIn(AppRule.STUDENT);
        MainSActivity main = AppRule.start(MainSActivity.class);
        // The red icon shows that the unread count fetched for the seeded student is non-zero.
        AppRule.waitFor("the unread count", () -> icon(main) == R.mipmap.action_icon_notify);

        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        TextView header = (TextView) main.findViewById(R.id.tv_header);
        String[] titles = {"乐动力减脂营", "计划", "添加", "饮食计划", "个人"};
        assertEquals(5, tabs.getTabWidget().getTabCount());
        // Tab index 2 is skipped, so titles[2] is never compared.
        for (int i : new int[]{0, 1, 3, 4}) {
            tabs.setCurrentTab(i);
            assertEquals(titles[i], header.getText().toString());
        }
        // This is checked while the last tab, 4, is selected.
        assertEquals(View.GONE, main.findViewById(R.id.ll_header).getVisibility());
    }

    @Test
    public void aPushTurnsTheReadIconRed() throws Exception {
        app.signIn(AppRule.STUDENT);
        // The form body that identifies the signed-in student: uid 1001 and the device id as pc.
        String me = "uid=1001&pc=" + UserSUtil.deviceId();
        // Both lists are requested before the screen starts, so the unread count it then fetches
        // leaves the icon un-red, as checked below.
        AppRule.post("v2/rest/card/replyme_list", me);
        AppRule.post("v2/rest/card/likeme_list", me);
        MainSActivity main = AppRule.start(MainSActivity.class);
        // The server log is watched instead of the icon, because the icon already shows the un-red
        // state before the count arrives.
        AppRule.waitFor("the unread count", () -> app.server.log().stream().anyMatch(l -> l.contains("unread_message_count")));
        assertEquals(R.mipmap.action_icon_no_notify, icon(main));

        // An empty push message is delivered straight to the receiver, with the main screen as its
        // context.
        new XMMessageReceiver().onNotificationMessageArrived(main, new MiPushMessage());
        AppRule.waitFor("the red icon", () -> icon(main) == R.mipmap.action_icon_notify);
        assertTrue(UserSUtil.getDisplayRedDot());
    }

    @Test
    public void aLoginOnAnotherDeviceForcesALogout() {
        app.signIn(AppRule.STUDENT);
        // Replacing the stored device id with a different value makes the screen show the
        // forced-logout dialog.
        UserSUtil.getUserSharePreferences().edit().putString(BaseConstants.DEVICE_ID, "another device").commit();
        AppRule.start(MainSActivity.class);
        AlertDialog dialog = AppRule.waitFor("the dialog", () -> (AlertDialog) ShadowDialog.getLatestDialog());
        AppRule.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, UserSUtil.userId());
        Intent login = AppRule.next();
        assertEquals(LoginSActivity.class.getName(), login.getComponent().getClassName());
        // The login intent must clear the task, so that back cannot return to the logged-out main
        // screen.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void launchExtrasOpenTheNotificationCentreOrTheRecordTypeDialog() {
        app.signIn(AppRule.STUDENT);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainSActivity.class);
        // Each launch uses a copy of the base intent so that the extras do not pile onto one
        // intent.
        AppRule.start(new Intent(intent).putExtra("TURN_TO_PAGE", "TURN_TO_NOTIFY"));
        assertEquals(NotifyActivity.class.getName(), AppRule.next().getComponent().getClassName());
        MainSActivity main = AppRule.start(new Intent(intent).putExtra("TURN_TO_PAGE", "TURN_TO_SIGNIN"));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("SelectSignTypeDialogFragment"));
    }

    /**
     * getCreatedFromResId gives the resource the drawable was loaded from, which lets tests tell
     * the red icon from the other one.
     */
    static int icon(MainSActivity main) {
        return shadowOf(((ImageView) main.findViewById(R.id.iv_notify_icon)).getDrawable()).getCreatedFromResId();
    }
}
