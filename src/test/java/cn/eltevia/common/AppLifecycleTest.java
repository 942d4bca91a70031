/*
 * Drives activities through Robolectric to check that AppLifecycle reports background only after
 * no activity has resumed within CHECK_DELAY, and reports foreground as soon as one resumes. A
 * listener records each report as F or B in a string, so the whole order of reports can be
 * asserted at once.
 */
package cn.eltevia.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import cn.eltevia.sp.AppRule;


@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppLifecycleTest {

    @Test
    public void reportsBackgroundOnlyWhenNoActivityResumesWithinTheDelay() {
        StringBuilder events = new StringBuilder();
        AppRule.resetAppLifecycle();
        AppLifecycle.addListener(new AppLifecycle.AppLifecycleListener() {
            @Override public void onBecameForeground() { events.append('F'); }
            @Override public void onBecameBackground() { events.append('B'); }
        });
        AppLifecycle lifecycle = AppLifecycle.init(RuntimeEnvironment.getApplication());

        // setup() creates, starts and resumes the activity, which produces the first F.
        ActivityController<Activity> first = org.robolectric.Robolectric.buildActivity(Activity.class).setup();
        // moving to a second screen pauses the first one only briefly
        first.pause();
        ActivityController<Activity> second = org.robolectric.Robolectric.buildActivity(Activity.class).setup();
        // Idling for twice the delay runs any pending check; since the second activity resumed
        // before it ran, no B is recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppLifecycle.CHECK_DELAY * 2));
        assertEquals("F", events.toString());

        second.pause();
        // Idling for one millisecond past the delay lets the pending check run with no activity
        // resumed, so B is added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppLifecycle.CHECK_DELAY + 1));
        assertEquals("FB", events.toString());
        assertEquals(true, lifecycle.isBackground());

        second.resume();
        // Asserted without idling the looper: the return to foreground is reported as soon as the
        // activity resumes.
        assertEquals("FBF", events.toString());
    }
}
