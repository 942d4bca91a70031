/*
 * Tests the sign-type dialog opened from the main screen. A meal already signed today is refused
 * with a toast, while another type opens card creation with its CARD_TYPE. The add button reopens
 * the dialog, whose record entry opens the records screen. A sign date from the previous day
 * clears the marks. The helper dialog executes pending fragment transactions and then finds the
 * dialog fragment by its tag.
 */
package cn.eltevia.sp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import cn.eltevia.common.Util;
import cn.eltevia.common.utils.SignUtil;
import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;
import cn.eltevia.sp.activity.CreateCardActivity;
import cn.eltevia.sp.activity.MainSActivity;
import cn.eltevia.sp.activity.MyRecordsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectSignTypeDialogFragmentTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void aSignedMealIsRefusedUntilANewDayAndRecordsOpen() {
        app.signIn(AppRule.STUDENT);
        // Marks dinner as signed before the screen opens.
        SignUtil.setDinner(1);
        // The TURN_TO_PAGE extra makes the main screen open the sign dialog on start.
        MainSActivity main = AppRule.start(new Intent(RuntimeEnvironment.getApplication(), MainSActivity.class)
                .putExtra("TURN_TO_PAGE", "TURN_TO_SIGNIN"));

        dialog(main).findViewById(R.id.rl_dinner).performClick();
        assertNull(AppRule.next());
        assertEquals(main.getString(R.string.sign_alardy_done), ShadowToast.getTextOfLatestToast());
        dialog(main).findViewById(R.id.rl_sports).performClick();
        // Sports opens card creation with card type 4; dinner, once allowed, gives 2.
        assertEquals(4, AppRule.next().getIntExtra("CARD_TYPE", -1));

        AppRule.click(main, R.id.tab_btn_add);
        dialog(main).findViewById(R.id.rl_add_my_record).performClick();
        assertEquals(MyRecordsActivity.class.getName(), AppRule.next().getComponent().getClassName());
        dialog(main).findViewById(R.id.manual_add_btn).performClick();

        // the marks were made yesterday: the dialog clears them when it opens
        Util.getUserPreferences().edit().putLong("SIGN_DATE", System.currentTimeMillis() - 86400000L).apply();
        // Reopening the dialog reads SIGN_DATE; a date a day back counts as a new day, so dinner
        // is no longer refused.
        AppRule.click(main, R.id.tab_btn_add);
        dialog(main).findViewById(R.id.rl_dinner).performClick();
        Intent create = AppRule.next();
        assertEquals(CreateCardActivity.class.getName(), create.getComponent().getClassName());
        assertEquals(2, create.getIntExtra("CARD_TYPE", -1));
    }

    private static View dialog(MainSActivity main) {
        // Clicks leave fragment transactions pending; without executing them the tag lookup could
        // miss a dialog that was just shown.
        main.getSupportFragmentManager().executePendingTransactions();
        return main.getSupportFragmentManager().findFragmentByTag("SelectSignTypeDialogFragment").getView();
    }
}
