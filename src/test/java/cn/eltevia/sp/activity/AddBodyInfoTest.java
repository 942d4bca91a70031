/*
 * Drives the body-measurement screen under Robolectric. Each test opens the records overview,
 * moves on to the measurement list, opens a row's number-picker dialog, changes a wheel and
 * confirms. The first test checks the request the stub server logged, the toast, and, after the
 * overview is restarted, its weight chart. The second checks that a zero value is refused and that
 * the row keeps its old text. The static helpers measures, row and picker are shared with
 * ArchiveInfoTest, which needs the same navigation.
 */
package cn.eltevia.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;

import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class AddBodyInfoTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void aPickedWeightIsUploadedAndShowsInTheListAndTheOverviewChart() {
        ActivityController<MyRecordsActivity> overview = MyRecordsTest.overview(app);
        AddBodyInfoActivity add = measures(overview);
        View weight = row(add, 0);
        assertEquals("63.5kg", AppRule.text(weight, R.id.tv_bodyinfo_value));

        View dialog = picker(add, weight);
        // The picker opens on the row's current value split across two wheels, whole units and
        // tenths: 63.5 gives 63 and 5.
        assertEquals(63, wheel(dialog, R.id.show_number_picker).getValue());
        assertEquals(5, wheel(dialog, R.id.show_number_picker2).getValue());
        // Only the whole wheel is turned, so 62 together with the kept tenth 5 must come out as
        // 62.5.
        turn(dialog, R.id.show_number_picker, 62);
        dialog.findViewById(R.id.btn_bodyinfo_ok).performClick();
        // The row changes only after the upload answers, so this polls rather than asserting at
        // once, and it fetches row 0 afresh on each poll instead of reusing the old view.
        AppRule.waitFor("the new weight", () -> "62.5kg".equals(AppRule.text(row(add, 0), R.id.tv_bodyinfo_value)));
        // The payload pairs the weight row's type 0 with the combined value from both wheels.
        assertTrue(app.server.log().toString().contains("archives=[{\"type\":0,\"value\":62.5}]"));
        assertEquals("体重" + add.getString(R.string.user_info_upload_success), ShadowToast.getTextOfLatestToast());

        add.finish();
        // The overview is restarted from its stopped state, and its chart must then show the new
        // weight as a fourth point after the seeded 65.0, 64.2 and 63.5.
        overview.restart().resume();
        AppRule.waitFor("the new weight in the chart", () -> MyRecordsTest.chart(overview.get(), "WeightChartTrendFragment").contains("62.5"));
        assertEquals("[65.0, 64.2, 63.5, 62.5]", MyRecordsTest.chart(overview.get(), "WeightChartTrendFragment").toString());
    }

    @Test
    public void anUnmeasuredPartStartsAtItsDefaultAndARefusedValueLeavesTheRow() {
        AddBodyInfoActivity add = measures(MyRecordsTest.overview(app));
        View chest = row(add, 1);
        // A part with no measurement shows 0.0cm, yet its picker starts at 90, not at zero.
        assertEquals("0.0cm", AppRule.text(chest, R.id.tv_bodyinfo_value));

        View dialog = picker(add, chest);
        assertEquals(90, wheel(dialog, R.id.show_number_picker).getValue());
        // A value of 0 makes the upload fail, and the row must still read 0.0cm afterwards.
        turn(dialog, R.id.show_number_picker, 0);
        dialog.findViewById(R.id.btn_bodyinfo_ok).performClick();
        AppRule.waitFor("the refusal", () -> add.getString(R.string.user_info_upload_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0.0cm", AppRule.text(row(add, 1), R.id.tv_bodyinfo_value));
    }

    /** Goes from the overview to the measurements screen. */
    static AddBodyInfoActivity measures(ActivityController<MyRecordsActivity> overview) {
        AppRule.click(overview.get(), R.id.body_info_add);
        // The overview is paused and stopped the way a covered activity would be, which lets the
        // first test restart and resume it later.
        overview.pause().stop();
        return AppRule.follow();
    }

    static View row(AddBodyInfoActivity add, int position) {
        // Position is a child index among the rows the recycler has laid out, not an adapter
        // position, so it only reaches rows currently on screen.
        return ((RecyclerView) add.findViewById(R.id.rv_body_info)).getChildAt(position);
    }

    static View picker(AddBodyInfoActivity add, View row) {
        row.findViewById(R.id.btn_add_bodyinfo).performClick();
        // The dialog fragment is added asynchronously, so this polls the fragment manager by tag
        // until the fragment exists, then returns its root view.
        return AppRule.waitFor("the picker", () -> add.getSupportFragmentManager().findFragmentByTag("AddBodyInfoDialogFragment")).getView();
    }

    private static NumberPicker wheel(View dialog, int id) {
        return (NumberPicker) dialog.findViewById(id);
    }

    /** The user turns the wheel to the value. */
    private static void turn(View dialog, int id, int value) {
        // Plain setValue calls this non-public method with false; passing true makes the picker
        // notify its value-change listener, as a real scroll does.
        ReflectionHelpers.callInstanceMethod(wheel(dialog, id), "setValueInternal",
                ClassParameter.from(int.class, value), ClassParameter.from(boolean.class, true));
    }
}
