/*
 * Checks how the app refreshes stored user data in three ways. Coming back from the background
 * pulls new sport and diet levels and the camp list from the AppRule test server. A saved sport
 * level change counts only once its effective time has passed. The combo completion flags are
 * reset weekly, keyed on a stored last-cleared time. Each test seeds stale state, triggers the
 * path, then reads the state back through the same utility classes the app uses.
 */
package cn.eltevia.sp.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.eltevia.common.Util;
import cn.eltevia.common.model.TrainningStateInfo;
import cn.eltevia.common.model.UserChangedInfoModel;
import cn.eltevia.common.utils.BaseUserUtil;
import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.activity.MainSActivity;
import cn.eltevia.sp.greendao.DBDaoHelper;
import cn.eltevia.sp.util.ComboUtil;
import cn.eltevia.sp.util.UserSUtil;
import cn.eltevia.vplayer.VPlayer;
import cn.eltevia.vplayer.VPlayerParams;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ForegroundDataManagerTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void backInTheForegroundTheAppTakesTheNewLevelsAndCamps() {
        // The signed-in student's server data is what the refresh returns: sport and diet level 2
        // and the camp asserted at the end.
        app.signIn(AppRule.STUDENT);
        // what the app knew before the coach moved the student up and into the camp
        UserSUtil.saveSportLevelInfo("{\"latest_sport_level\":1}");
        UserSUtil.saveDietLevelInfo("{\"latest_diet_level\":1}");
        BaseUserUtil.setCampInfo("[]");
        VPlayer.setLevel(1);

        ActivityController<MainSActivity> main = Robolectric.buildActivity(MainSActivity.class).setup();
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // the app is in the background
        // Restarting and resuming the activity is the return to the foreground; the refresh it
        // triggers completes asynchronously.
        main.restart().resume();
        // Only the diet level is polled; the sport level, the player's level and the camp list are
        // checked once it has changed.
        AppRule.waitFor("the changes", () -> UserSUtil.getDietLevelInfo().latest_diet_level == 2);
        assertEquals(2, UserSUtil.getSportInfo().latest_sport_level);   // effective since the seed's level_time
        // The refresh also pushes the new sport level into the player library, which was set to 1
        // above.
        assertEquals(2, VPlayerParams.getSportLevel());
        assertEquals("减脂营第31期", BaseUserUtil.getCampInfoModels().get(0).camp_name);
    }

    @Test
    public void aNewSportLevelTakesEffectOnlyAtItsTime() {
        UserSUtil.saveSportLevelInfo("{\"latest_sport_level\":2}");
        // Effective times are in seconds since the epoch, hence the division of the millisecond
        // clock by 1000.
        long now = System.currentTimeMillis() / 1000;
        // An effective time an hour ahead leaves level 2 current; one a second in the past makes
        // level 3 current.
        UserSUtil.saveUserChangedInfo(changes(3, now + 3600));
        assertEquals(2, UserSUtil.getSportInfo().latest_sport_level);
        UserSUtil.saveUserChangedInfo(changes(3, now - 1));
        assertEquals(3, UserSUtil.getSportInfo().latest_sport_level);
    }

    @Test
    public void aNewWeekClearsTheCombosDone() {
        DBDaoHelper db = DBDaoHelper.getInstance(Util.context());
        db.addTrainningToTable(new TrainningStateInfo(null, "1", "C1"));
        ComboUtil.Companion.checkIfClearComboCompleteState();   // the first time only starts the clock
        Calendar monday = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (d + 5) % 7 is the number of days
        // since Monday: Monday 2 gives 0, Sunday 1 gives 6, Saturday 7 gives 5.
        monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        monday.set(Calendar.HOUR_OF_DAY, 0);
        monday.set(Calendar.MINUTE, 0);
        monday.set(Calendar.SECOND, 0);
        monday.set(Calendar.MILLISECOND, 0);
        // A last clear at exactly this Monday's midnight falls within the current week, so the
        // completed combo is kept.
        lastCleared(monday.getTimeInMillis());
        ComboUtil.Companion.checkIfClearComboCompleteState();
        assertTrue(db.isComboComplete("1", "C1"));

        // One millisecond before Monday's midnight belongs to the previous week, so the next check
        // clears the flag.
        lastCleared(monday.getTimeInMillis() - 1);
        ComboUtil.Companion.checkIfClearComboCompleteState();
        assertFalse(db.isComboComplete("1", "C1"));
    }

    /**
     * Builds the change record through Gson from JSON, with the given sport level and effective
     * time, diet level 1 and an empty camp list.
     */
    private static UserChangedInfoModel changes(int sportLevel, long effectiveTime) {
        return new Gson().fromJson("{\"sport_level_info\":{\"latest_sport_level\":" + sportLevel + ",\"effective_time\":" + effectiveTime
                + "},\"diet_level_info\":{\"latest_diet_level\":1},\"camp_info\":[]}", UserChangedInfoModel.class);
    }

    /**
     * Writes straight to the preferences file and key that the weekly reset reads; apply() updates
     * the in-memory preferences at once, so the following check already sees the value.
     */
    private static void lastCleared(long millis) {
        Util.context().getSharedPreferences("COMBO_COMPLETE", Context.MODE_PRIVATE).edit().putLong("LAST_COMBO_CLEARED_TIME", millis).apply();
    }
}
