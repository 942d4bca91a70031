/*
 * Tests the aerobic-exercise selection screen, reached either from a combo on the plan tab or
 * started directly with a ComboInfo extra. offered waits until the kinds panel is visible, and
 * record opens the amount picker, may move it, and confirms. The first test checks the result
 * intent the screen finishes with, the combo marked complete in the local database, and that the
 * main screen then opens the evaluation. The second checks the 70 percent threshold and the close
 * button's separate result code.
 */
package cn.eltevia.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;
import cn.eltevia.sp.fragment.ComboNestedFragmentTest;
import cn.eltevia.sp.greendao.DBDaoHelper;
import cn.eltevia.sp.model.ComboInfo;

@RunWith(RobolectricTestRunner.class)
public class AerobicSelectActivityTest {
    @Rule public final AppRule app = new AppRule();

    private static AerobicSelectActivity offered(Intent intent) {
        AerobicSelectActivity aerobic = AppRule.start(intent);
        // The kinds panel appears only after loading, so every test must wait for it before
        // clicking anything inside it.
        AppRule.waitFor("the offered kinds", () -> aerobic.findViewById(R.id.rl_aerobic_view).getVisibility() == View.VISIBLE);
        return aerobic;
    }

    /** Records the amount at this place of the picker (null: the one it offers). */
    private static void record(AerobicSelectActivity aerobic, Integer place) {
        AppRule.click(aerobic, R.id.btn_begin_aerobic);
        // The picker is the latest AlertDialog, and its custom view is the NumberPicker; the
        // positive button records whatever amount it shows.
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (place != null) {
            ((NumberPicker) shadowOf(picker).getView()).setValue(place);
        }
        AppRule.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void anAerobicComboRecordsTheChosenKindAndGoesOnToTheEvaluation() {
        MainSActivity main = ComboNestedFragmentTest.openPlan(app);
        // The first entry of day 1 on the plan is the aerobic combo, and clicking it makes the
        // main screen start this screen.
        ComboNestedFragmentTest.day(main, 1).getChildAt(0).performClick();
        Intent started = AppRule.waitFor("the aerobic screen", AppRule::next);
        AerobicSelectActivity aerobic = offered(started);
        assertEquals("跑步", AppRule.text(aerobic, R.id.tv_aerobic_name));
        assertEquals("5000米", AppRule.text(aerobic, R.id.tv_recommended_duration));

        // Picking the bicycle switches the recommendation from a distance to a time.
        AppRule.click(aerobic, R.id.rl_aerobic_bicycle_area);
        assertEquals("40分钟", AppRule.text(aerobic, R.id.tv_recommended_duration));
        record(aerobic, null);
        assertTrue(aerobic.isFinishing());
        assertEquals(AerobicSelectActivity.Companion.getAEROBIC_RESULT_CODE(), shadowOf(aerobic).getResultCode());
        Intent result = shadowOf(aerobic).getResultIntent();
        // CARD_TYPE 4, code C136 and the name follow the chosen bicycle kind, while the database
        // marks the original combo C135 of plan 2 as complete.
        assertEquals(4, result.getIntExtra("CARD_TYPE", 0));
        ComboInfo combo = result.getParcelableExtra("COMBO_INFO");
        assertEquals("C136", combo.getMComboCode());
        assertEquals("单车40分钟", combo.getMName());
        assertEquals(1f, combo.getMProgress(), 0);
        assertTrue(DBDaoHelper.getInstance(aerobic).isComboComplete("2", "C135"));

        // Robolectric does not deliver results between activities, so the test hands the aerobic
        // result to the main screen, which must then start the evaluation carrying the same combo.
        shadowOf(main).receiveResult(started, shadowOf(aerobic).getResultCode(), result);
        Intent evaluation = AppRule.next();
        assertEquals(ComboEvaluationActivity.class.getName(), evaluation.getComponent().getClassName());
        assertEquals("C136", ((ComboInfo) evaluation.getParcelableExtra("COMBO_INFO")).getMComboCode());
    }

    @Test
    public void seventyPercentOfTheRecommendedAmountIsEnoughAndClosingRecordsNothing() {
        app.signIn(AppRule.STUDENT);
        // The screen is started with a hand-made ComboInfo instead of from a plan, and the same
        // intent is reused below to start a second instance.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AerobicSelectActivity.class)
                .putExtra("COMBO_INFO", new ComboInfo("2", "C135", "有氧运动", -1f, 60, 0, 0, "", 2));
        AerobicSelectActivity aerobic = offered(intent);
        record(aerobic, 5);   // 3000 of 5000 m
        // Below 70 percent the screen stays open and only shows a toast.
        assertFalse(aerobic.isFinishing());
        assertEquals(aerobic.getString(R.string.sport_not_enough), ShadowToast.getTextOfLatestToast());
        record(aerobic, 6);   // 3500 m
        // 3500 of 5000 is exactly 0.7, the lowest share accepted, and progress records that ratio
        // rather than 1.
        assertEquals(0.7f, ((ComboInfo) shadowOf(aerobic).getResultIntent().getParcelableExtra("COMBO_INFO")).getMProgress(), 0);

        AerobicSelectActivity closed = offered(intent);
        // Closing finishes with the close code instead of the aerobic result code.
        AppRule.click(closed, R.id.rl_aerobic_close);
        assertTrue(closed.isFinishing());
        assertEquals(AerobicSelectActivity.Companion.getAEROBIC_CLOSE_CODE(), shadowOf(closed).getResultCode());
    }
}
