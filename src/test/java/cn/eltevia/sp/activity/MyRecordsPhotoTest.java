/*
 * Checks the list of photo pairs, reached from the records overview that MyRecordsTest opens. Rows
 * are dated newest first, a confirmed delete sends the pair's id and drops its row, and the add
 * menu opens the submit screen asking it to come back. Pulling at the end pages by the last pair's
 * time, while a failed page empties the list and shows a toast and a tip. open, pullAtTheEnd, text
 * and date are the helpers both tests share.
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

import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyRecordsPhotoTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void thePairsAreListedByDateAndAConfirmedDeleteRemovesOne() {
        MyRecordsPhotoActivity photos = open();
        RecyclerView list = (RecyclerView) photos.findViewById(R.id.recycler_records_photo);
        // 1715100000 seconds is later than 1714500000, so the rows are newest first; date()
        // formats both the way the row shows them.
        assertEquals(date(1715100000), text(list, 0));
        assertEquals(date(1714500000), text(list, 1));

        list.getChildAt(0).findViewById(R.id.btn_records_photo_del).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(photos.getString(R.string.records_alert_del_desc), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Only confirming the dialog sends the delete; until the list shrinks to one row, the old
        // row is still shown.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRule.waitFor("the delete", () -> list.getAdapter().getItemCount() == 1);
        // The delete request names the removed pair's id, 502, in list form.
        assertTrue(app.server.log().toString().contains("archive_img_ids=[502]"));
        assertEquals(photos.getString(R.string.record_delete_success), ShadowToast.getTextOfLatestToast());
        // The remaining pair moves up to row 0.
        assertEquals(date(1714500000), text(list, 0));

        shadowOf(photos).clickMenuItem(R.id.action_add);
        Intent add = AppRule.next();
        assertEquals(SubmitRecordPhotoActivity.class.getName(), add.getComponent().getClassName());
        // The extra asks the submit screen to come back to this list when it is done.
        assertTrue(add.getBooleanExtra(SubmitRecordPhotoActivity.SUBMIT_PHOTO_NEED_BACK, false));
    }

    @Test
    public void pullingAtTheEndPagesFromTheLastPairsTimeAndAFailedPageClearsTheList() {
        MyRecordsPhotoActivity photos = open();
        RecyclerView list = (RecyclerView) photos.findViewById(R.id.recycler_records_photo);
        pullAtTheEnd(photos, list);
        // With both pairs still listed, the older page is asked for from the last pair's time,
        // 1714500000.
        AppRule.waitFor("the older page", () -> app.server.log().toString().contains("archive_img_time=1714500000"));
        // A short pause lets any rows from that page arrive before the count is checked; it stays
        // at 2.
        AppRule.poll(300, () -> null);
        assertEquals(2, list.getAdapter().getItemCount());

        // With the server stopped, the next pull fails, which clears the list and sets both the
        // failure toast and the tip.
        app.server.stop();
        pullAtTheEnd(photos, list);
        AppRule.waitFor("the failure", () -> list.getAdapter().getItemCount() == 0);
        assertEquals(photos.getString(R.string.record_reflash_failure), ShadowToast.getTextOfLatestToast());
        assertEquals(photos.getString(R.string.sign_get_data_failure), ((TextView) photos.findViewById(R.id.tv_tip_message)).getText().toString());
    }

    /** From the overview, a tap on the latest pair opens the list of pairs. */
    private MyRecordsPhotoActivity open() {
        MyRecordsActivity overview = MyRecordsTest.overview(app).get();
        // The left image in the photo section is the tap target that opens the list.
        MyRecordsTest.section(overview, "RecordsPhotoFragment").findViewById(R.id.iv_left).performClick();
        MyRecordsPhotoActivity photos = AppRule.follow();
        RecyclerView list = (RecyclerView) photos.findViewById(R.id.recycler_records_photo);
        // Two child views mean both seeded pairs are bound.
        AppRule.waitFor("the pairs", () -> list.getChildCount() == 2);
        return photos;
    }

    private static void pullAtTheEnd(MyRecordsPhotoActivity photos, RecyclerView list) {
        // The row view returned here is not used; only the list's last index is passed in.
        AppRule.row(list, list.getAdapter().getItemCount() - 1);
        AppRule.pull(photos.findViewById(R.id.sl_records_photo_container), 300, 50);
    }

    private static String text(RecyclerView list, int row) {
        return AppRule.text(list.getChildAt(row), R.id.tv_records_photo_time);
    }

    private static String date(long seconds) {
        // Seconds are turned into milliseconds for Date, and the pattern uses the default locale
        // and time zone, as the screen is expected to.
        return new SimpleDateFormat("MM月dd日").format(new Date(seconds * 1000));
    }
}
