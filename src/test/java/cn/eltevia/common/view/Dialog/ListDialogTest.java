/*
 * Builds a ListDialog of two items with the second one preselected and shows it on a bare
 * activity. It checks that the rows render as checked text views with only the selected one
 * ticked. It then checks that a tap reports both the dialog and the tapped position to the
 * listener.
 */
package cn.eltevia.common.view.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.app.Application;
import android.widget.CheckedTextView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import cn.eltevia.common.R;
import cn.eltevia.sp.AppRule;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListDialogTest {

    @Test
    public void showsTheListWithTheSelectedItemAndReportsTheTappedOne() {
        Activity activity = AppRule.start(Activity.class);
        // Slot 0 receives the dialog passed back and slot 1 the position; an array lets the
        // anonymous listener write them.
        final Object[] tapped = new Object[2];
        ListDialog dialog = new ListDialog.Builder(activity)
                .setTitle("性别")
                .setListDatas(new ArrayList<>(Arrays.asList("男", "女")))
                .setSelectedPosition(1)
                .setOnListSelectedListener(new ListDialog.OnListSelectedListener() {
                    @Override
                    public void OnSelected(ListDialog d, int position) {
                        tapped[0] = d;
                        tapped[1] = position;
                    }
                }).create();
        dialog.show();

        ListView list = (ListView) dialog.findViewById(R.id.lv_list_select_dialog);
        // Runs the pending layout so the ListView has created its child rows before they are read.
        shadowOf(getMainLooper()).idle();
        // the rows as the ListView lays them out and draws them
        CheckedTextView first = (CheckedTextView) list.getChildAt(0);
        CheckedTextView second = (CheckedTextView) list.getChildAt(1);
        assertEquals("男", first.getText().toString());
        assertFalse(first.isChecked());
        assertEquals("女", second.getText().toString());
        assertTrue(second.isChecked());

        // Tapping row 0 while row 1 is selected shows that the listener gets the tapped position,
        // not the preselected one.
        list.performItemClick(first, 0, 0);
        assertSame(dialog, tapped[0]);
        // The int 0 is boxed, so assertEquals(Object, Object) compares it to the stored Integer by
        // equals.
        assertEquals(0, tapped[1]);
    }
}
