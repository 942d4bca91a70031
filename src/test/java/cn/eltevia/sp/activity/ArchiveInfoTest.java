/*
 * Tests the history list of one measurement, opened from the first row of the measurement screen.
 * The first test deletes the newest weight through a confirm dialog. It hands the history's result
 * back to the measurement screen, whose row must then show the next newest value. The second
 * uploads eight more weights through the stub server so the list pages, and pulls past the end to
 * load an older page keyed by the last row's time. It then stops the server to show that a failed
 * pull keeps the rows and that the back result still carries the newest value.
 */
package cn.eltevia.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.eltevia.common.model.RecordsBodyInfo;
import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;
import cn.eltevia.sp.util.UserSUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ArchiveInfoTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void aConfirmedDeleteRemovesTheRowAndBackReturnsTheNewestValue() {
        AddBodyInfoActivity add = AddBodyInfoTest.measures(MyRecordsTest.overview(app));
        AddBodyInfoTest.row(add, 0).findViewById(R.id.rl_bodyinfo).performClick();
        // The row click starts the history for a result; the request is kept so that result can be
        // handed back later.
        Intent request = AppRule.waitFor("the history", AppRule::next);
        ArchiveInfoActivity history = AppRule.start(request);
        AppRule.waitFor("the weights", () -> values(history).size() == 3);
        // Rows are ordered newest first.
        assertEquals("[63.5kg, 64.2kg, 65.0kg]", values(history).toString());

        // Deleting row 0 removes the newest value, 63.5, leaving 64.2 as the newest.
        list(history).getChildAt(0).findViewById(R.id.iv_archive_del).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(history.getString(R.string.records_alert_del_desc), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.waitFor("the delete", () -> values(history).size() == 2);
        // The delete request names the entry by the id the stub server gave it, not by its value.
        assertTrue(app.server.log().toString().contains("archive_ids=[403]"));

        history.onBackPressed();
        // Results are not delivered between activities here, so the history's result is passed to
        // the measurement screen by hand.
        shadowOf(add).receiveResult(request, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
        AppRule.waitFor("the newest weight", () -> "64.2kg".equals(AppRule.text(AddBodyInfoTest.row(add, 0), R.id.tv_bodyinfo_value)));
    }

    @Test
    public void pullingAtTheEndPagesOlderRowsFromTheLastRowsTimeAndAFailedPageKeepsThem() throws IOException {
        AddBodyInfoActivity add = AddBodyInfoTest.measures(MyRecordsTest.overview(app));
        // eight weights more, so that the first page (10) stops before the seed's 65.0
        StringBuilder weights = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            // Builds [{"type":0,"value":60}, … ,{"type":0,"value":67}]: i = 0 opens the bracket,
            // every later i adds a comma, and each value is 6 followed by the digit i.
            weights.append(i == 0 ? "[" : ",").append("{\"type\":0,\"value\":6").append(i).append("}");
        }
        // Posting straight to the stub server adds the weights without the UI, and the history
        // opened next loads them.
        AppRule.post("v3/rest/users/upload_archive", "uid=1001&pc=" + UserSUtil.deviceId() + "&archives=" + URLEncoder.encode(weights + "]", "UTF-8"));
        AddBodyInfoTest.row(add, 0).findViewById(R.id.rl_bodyinfo).performClick();
        ArchiveInfoActivity history = AppRule.follow();
        RecyclerView list = list(history);
        // With 3 seeded and 8 new weights there are 11 in all, so exactly one row is left for the
        // next page.
        AppRule.waitFor("the first page", () -> list.getAdapter().getItemCount() == 10);

        // Reaching row 9 first puts the list at its end, so the pull that follows asks for older
        // rows.
        AppRule.row(list, 9);
        AppRule.pull(history.findViewById(R.id.sl_archive_info_container), 300, 50);
        AppRule.waitFor("the older page", () -> list.getAdapter().getItemCount() == 11);
        // The older page is requested with the time of the last shown row, not with a page number.
        assertTrue(app.server.log().toString().contains("archive_time=1714800000"));
        assertEquals("65.0kg", AppRule.text(AppRule.row(list, 10), R.id.tv_archive_value));

        // With the server stopped the next pull fails: a toast appears and the count stays at 11.
        app.server.stop();
        AppRule.pull(history.findViewById(R.id.sl_archive_info_container), 300, 50);
        AppRule.waitFor("the failure", () -> "刷新失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, list.getAdapter().getItemCount());
        String newest = AppRule.text(AppRule.row(list, 0), R.id.tv_archive_value);
        history.onBackPressed();
        // Back returns the newest entry as a RecordsBodyInfo; its value plus the unit must match
        // row 0's text.
        RecordsBodyInfo weight = shadowOf(history).getResultIntent().getParcelableExtra(ArchiveInfoActivity.ARCHIVE_BODY_INFO);
        assertEquals(newest, weight.getValue() + "kg");
    }

    static RecyclerView list(ArchiveInfoActivity history) {
        return (RecyclerView) history.findViewById(R.id.recycler_archive_info);
    }

    /**
     * Reads only the children currently laid out, so it gives what is on screen, not the adapter's
     * full count.
     */
    static List<String> values(ArchiveInfoActivity history) {
        List<String> values = new ArrayList<>();
        RecyclerView list = list(history);
        for (int i = 0; i < list.getChildCount(); i++) {
            values.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_archive_value)).getText().toString());
        }
        return values;
    }
}
