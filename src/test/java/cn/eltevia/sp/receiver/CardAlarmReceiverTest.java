/*
 * Starts the app from the splash screen as a signed-in student, fires one of the reminder alarms
 * it schedules, and checks the posted notification's text and that tapping it opens the splash
 * screen again.
 */
package cn.eltevia.sp.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.activity.SplashScreenActivity;
import cn.eltevia.sp.dataprovider.CardNotification;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class CardAlarmReceiverTest {

    @Rule
    public final AppRule app = new AppRule();

    /** The app's start arms the four reminders; the supper one rings and its tap opens the app. */
    @Test
    public void aReminderRingsAndOpensTheApp() throws Exception {
        app.signIn(AppRule.STUDENT);
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        AppRule.start(SplashScreenActivity.class);
        AppRule.waitFor("the alarms", () -> alarms.getScheduledAlarms().size() == 4);
        // Consumes the splash screen's onward start, so the AppRule.next() at the end sees only
        // the intent the notification's tap sends.
        AppRule.waitFor("the main screen", AppRule::next);   // the splash routes on

        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // The four alarms are told apart by the action saved in each pending intent; only the
            // one matching CARD_TYPE[2] is fired.
            if (CardNotification.CARD_TYPE[2].equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarms.fireAlarm(alarm);
            }
        }
        // Running the main looper lets the receiver handle the fired alarm and post notification
        // 113.
        shadowOf(Looper.getMainLooper()).idle();
        Notification supper = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(113);
        assertTrue(supper.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("晚餐时间到"));
        supper.contentIntent.send();
        assertEquals(SplashScreenActivity.class.getName(), AppRule.next().getComponent().getClassName());
    }
}
