/*
 * A Robolectric test that lets a motion preview download its video, clears the cached video data
 * from settings, and checks that the download folder and the plan tables are empty. It then
 * returns to the plan tab, which must fetch the plan from the server again. The result of the
 * settings screen is handed back to the main screen by hand, because Robolectric does not pass
 * results between activities.
 */
package cn.eltevia.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;
import cn.eltevia.sp.fragment.ComboNestedFragmentTest;
import cn.eltevia.vplayer.common.util.DownloadUtils;
import cn.eltevia.vplayer.db.DaoManager;

@RunWith(RobolectricTestRunner.class)
public class SettingClearVideoDataTest {
    @Rule public final AppRule app = new AppRule();

    @Test
    public void clearingTheVideoDataEmptiesThePlanAndItsFilesAndThePlanTabFetchesItAgain() {
        // Opens the main screen on the plan. The first motion of the first combo on day 0 opens a
        // preview, which downloads that motion's video file.
        MainSActivity main = ComboNestedFragmentTest.openPlan(app);
        ViewGroup motions = (ViewGroup) ComboNestedFragmentTest.day(main, 0).getChildAt(0).findViewById(R.id.ll_motion_desc);
        motions.getChildAt(0).performClick();
        Activity preview = AppRule.start(AppRule.next());
        File video = new File(DownloadUtils.getBasicDownloadPath(), "f_M1.mp4");
        // Waiting for the file ensures there is something to clear.
        AppRule.waitFor("the motion's video", video::exists);
        preview.finish();

        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(4);
        // Tab 4 is the profile. Its settings icon exists only once the tab has loaded, so the test
        // waits for it before tapping.
        AppRule.waitFor("the profile", () -> main.<View>findViewById(R.id.iv_person_set)).performClick();
        Intent started = AppRule.next();
        SettingActivity settings = AppRule.start(started);
        // The clear-data row asks for confirmation, and the positive button deletes every
        // downloaded file and empties the agenda, combo and motion tables.
        AppRule.click(settings, R.id.rl_setting_7);
        AppRule.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(0, new File(DownloadUtils.getBasicDownloadPath()).list().length);
        assertTrue(DaoManager.getAllAgendas().isEmpty() && DaoManager.getAllCombos().isEmpty() && DaoManager.getAllMotions().isEmpty());

        settings.onBackPressed();
        // Passes the settings result on to the main screen, which is what lets the plan tab know
        // its data is gone.
        shadowOf(main).receiveResult(started, shadowOf(settings).getResultCode(), null);
        tabs.setCurrentTab(1);
        AppRule.waitFor("the plan again", () -> DaoManager.getAllAgendas().size() == 7);
        // Two checkagenda requests, one for the first load and one after clearing, show that the
        // plan was fetched again and not served from memory.
        assertEquals(2, app.server.log().stream().filter(l -> l.contains("combo/checkagenda")).count());
        AppRule.waitFor("the plan shown", () -> main.findViewById(R.id.linear_layout_combo).getVisibility() == View.VISIBLE);
    }
}
