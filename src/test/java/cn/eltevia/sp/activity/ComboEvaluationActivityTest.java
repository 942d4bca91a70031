/*
 * Tests the evaluation screen shown after a combo, which keeps the result as a draft through
 * ComboStoreWrapper. The first test starts from the plan: the played combo's progress becomes the
 * draft, and a feeling must be chosen before the chained combo can start, which the main screen
 * then plays. The second starts the screen directly and ends it into the card screen in combo
 * mode. It then checks that the main screen's plan offers to upload the unsent draft each time it
 * is reached.
 */
package cn.eltevia.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TabHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;
import cn.eltevia.sp.dataprovider.wrapper.ComboStoreWrapper;
import cn.eltevia.sp.fragment.ComboNestedFragmentTest;
import cn.eltevia.sp.greendao.DBDaoHelper;
import cn.eltevia.sp.model.ComboInfo;
import cn.eltevia.sp.model.ComboStoreModel;
import cn.eltevia.vplayer.model.viewmodel.ComboViewModel;

@RunWith(RobolectricTestRunner.class)
public class ComboEvaluationActivityTest {
    @Rule public final AppRule app = new AppRule();

    private static ComboStoreModel draft() {
        // Reads the stored draft on each call, so assertions see changes the screen made after it
        // started.
        return ComboStoreWrapper.Companion.getLastComboStoreModel();
    }

    @Test
    public void aFeelingIsKeptInTheDraftAndTheChainedComboStartsNext() {
        MainSActivity main = ComboNestedFragmentTest.openPlan(app);
        ComboNestedFragmentTest.day(main, 0).getChildAt(0).performClick();
        Intent player = AppRule.next();
        // The player's result is handed to the main screen by hand with progress 0.9, and the main
        // screen must answer by starting the evaluation.
        shadowOf(main).receiveResult(player, Activity.RESULT_OK, new Intent().putExtra("extra_combo_progress", 0.9f));
        Intent started = AppRule.next();
        ComboEvaluationActivity evaluation = AppRule.start(started);
        assertEquals("C1", draft().getMComboCode());
        assertEquals(0.9f, draft().getMProgress(), 0);
        // The combo counts as complete at 0.9 progress, not only at 1.
        assertTrue(DBDaoHelper.getInstance(main).isComboComplete("1", "C1"));
        assertEquals("下一项：核心训练", AppRule.text(evaluation, R.id.tv_next_combo));
        assertEquals("10:00", AppRule.text(evaluation, R.id.tv_countdown));
        // The countdown starts at ten minutes and ticks down, so the test waits for the first
        // second to pass.
        AppRule.waitFor("the countdown", () -> AppRule.text(evaluation, R.id.tv_countdown).equals("09:59"));

        AppRule.click(evaluation, R.id.btn_begain_next_combo);
        // Without a feeling, the next-combo button only shows a toast and the screen stays.
        assertEquals("请先选择感受", ShadowToast.getTextOfLatestToast());
        AppRule.click(evaluation, R.id.rl_combo_hard);
        AppRule.click(evaluation, R.id.btn_begain_next_combo);
        // Choosing hard stores feeling code 2, whereas the easy choice in the second test stores
        // 0.
        assertEquals(2, draft().getMFeelingCode());
        assertTrue(evaluation.isFinishing());
        // No data intent is returned; the result code alone must lead the main screen to start the
        // chained combo C2.
        shadowOf(main).receiveResult(started, shadowOf(evaluation).getResultCode(), null);
        ComboViewModel next = AppRule.next().getParcelableExtra("extra_combo");
        assertEquals("C2", next.getCode());
    }

    @Test
    public void theEndOpensTheCardInComboModeAndAnUnsentDraftIsOfferedOnThePlanTab() {
        app.signIn(AppRule.STUDENT);
        ComboEvaluationActivity evaluation = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), ComboEvaluationActivity.class)
                .putExtra("COMBO_INFO", new ComboInfo("3", "C3", "拉伸放松", 1f, 20, 0, 1, "", 1)));
        AppRule.click(evaluation, R.id.rl_combo_easy);
        AppRule.click(evaluation, R.id.rl_combo_end_area);
        Intent card = AppRule.next();
        assertEquals(CreateCardActivity.class.getName(), card.getComponent().getClassName());
        // INTENT_FROM 1003 opens the card in combo mode, the same value CreateCardActivityTest
        // passes through Constants.INTENT_FROM.
        assertEquals(1003, card.getIntExtra("INTENT_FROM", 0));
        assertEquals(0, draft().getMFeelingCode());

        MainSActivity main = AppRule.start(MainSActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        AlertDialog offer = upload();
        ComboNestedFragmentTest.day(main, 0).getChildAt(0).performClick();
        // Clicking a combo while the draft is still pending raises a fresh offer dialog, not the
        // one already accepted.
        assertNotSame(offer, upload());
    }

    /** Takes up the latest offer to upload the draft, which goes to the card in combo mode. */
    private static AlertDialog upload() {
        // Accepting must start the card screen with INTENT_FROM 1003; the dialog is returned so
        // callers can tell one offer from the next.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        AppRule.click(offer.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(1003, AppRule.next().getIntExtra("INTENT_FROM", 0));
        return offer;
    }
}
