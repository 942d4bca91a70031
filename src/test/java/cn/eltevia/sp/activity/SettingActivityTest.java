/*
 * Robolectric tests of the settings screen. The first test walks through the version and camp
 * labels, the coach-gender choice, the reminder toggle, the user-info and WeChat-bind rows, and
 * logout. The second sets the lunch reminder through a time picker and checks all four daily
 * alarms. alarms() reads the alarms scheduled on Robolectric's AlarmManager, so every count here
 * is a count of live reminders.
 */
package cn.eltevia.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;

import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;
import cn.eltevia.sp.util.UserSUtil;
import cn.eltevia.vplayer.VPlayerParams;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void settingsShowTheAccountStoreChoicesAndLogOut() {
        app.signIn(AppRule.STUDENT);
        SettingActivity setting = AppRule.start(SettingActivity.class);
        assertEquals("版本 1.5.0", AppRule.text(setting, R.id.textview_version));
        // The camp label keeps a trailing space.
        assertEquals("减脂营第31期 ", AppRule.text(setting, R.id.tv_setting_id));

        // The coach-gender row opens a list dialog. Item 1 stores gender 1 both in the user
        // settings and in the video player's parameters, and the row then shows 男.
        AppRule.click(setting, R.id.rl_setting_2);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals(1, UserSUtil.getCoachGender());
        assertEquals(1, VPlayerParams.getGender());
        assertEquals("男", AppRule.text(setting, R.id.tv_coach_gender));

        // Four reminders are already scheduled when the screen opens. Turning the switch off
        // cancels all four, and turning it on again schedules all four afresh.
        assertEquals(4, alarms().size());
        AppRule.click(setting, R.id.tb_setting_notify_exercise);
        assertEquals(0, alarms().size());
        AppRule.click(setting, R.id.tb_setting_notify_exercise);
        assertEquals(4, alarms().size());

        AppRule.click(setting, R.id.rl_setting_4);
        assertEquals(SettingUserInfoActivity.class.getName(), AppRule.next().getComponent().getClassName());

        AppRule.click(setting, R.id.rl_setting_1);
        AppRule.follow();   // WeChat answers the bind on WXEntryActivity: the stand-in refuses it
        // The failed bind ends with the setting_wechat_fail toast.
        assertEquals(setting.getString(R.string.setting_wechat_fail), ShadowToast.getTextOfLatestToast());

        AppRule.click(setting, R.id.btn_logout);
        // Confirming logout clears the user id, cancels every reminder and starts the login
        // screen.
        AppRule.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(0, UserSUtil.userId());
        assertEquals(0, alarms().size());
        Intent login = AppRule.next();
        assertEquals(LoginSActivity.class.getName(), login.getComponent().getClassName());
        // Masking with the flag checks that CLEAR_TASK is set, whatever other flags are present.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    /** Each reminder is a daily alarm at its stored time, else at 8:00, 12:00, 22:00, 0:00. */
    @Test
    public void theFourRemindersRingAtTheirTimes() {
        app.signIn(AppRule.STUDENT);
        SettingActivity setting = AppRule.start(SettingActivity.class);
        AppRule.click(setting, R.id.rl_lunch);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(11, 45);
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The time is read back only once the picker has closed.
        AppRule.waitFor("the picker to close", () -> !picker.isShowing());
        assertEquals("11:45", AppRule.text(setting, R.id.tv_lunch_time));
        // The sports reminder is stored as 00:00, and its label stays empty.
        assertEquals("", AppRule.text(setting, R.id.tv_sports_time));   // 00:00 shows blank

        // Row i of times belongs to action i. Lunch has the picked 11:45, and the others keep
        // their default times.
        int[][] times = {{8, 0}, {11, 45}, {22, 0}, {0, 0}};
        String[] actions = {"breakfast", "lunch", "supper", "sports"};
        List<ScheduledAlarm> alarms = alarms();
        assertEquals(4, alarms.size());
        for (ScheduledAlarm alarm : alarms) {
            // The action of the alarm's saved intent tells which reminder it is, and so which
            // expected time applies.
            int i = Arrays.asList(actions).indexOf(shadowOf(alarm.operation).getSavedIntent().getAction());
            Calendar at = Calendar.getInstance();
            at.set(Calendar.HOUR_OF_DAY, times[i][0]);
            at.set(Calendar.MINUTE, times[i][1]);
            at.set(Calendar.SECOND, 0);
            // Time until the next occurrence of the expected clock time. floorMod moves a time
            // already past into the next day: at 13:00 an 11:45 target is −75 min, which becomes
            // 22 h 45 min.
            long delay = Math.floorMod(at.getTimeInMillis() - System.currentTimeMillis(), AlarmManager.INTERVAL_DAY);
            // Alarms are set on the elapsed-realtime clock, so the trigger time minus now must
            // match the delay to within a minute.
            assertTrue(actions[i], Math.abs(alarm.triggerAtTime - SystemClock.elapsedRealtime() - delay) < 60000);
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        }
    }

    static List<ScheduledAlarm> alarms() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(alarms).getScheduledAlarms();
    }
}
