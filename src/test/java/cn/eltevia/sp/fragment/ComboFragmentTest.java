/*
 * Tests the single-day combo fragment in the main screen's plan tab. The result the workout player
 * returns decides which screen opens next. A fragment created while the week's agenda is empty
 * shows its combos once the agenda is filled and the fragment is notified. Both tests reuse the
 * plan helpers from ComboNestedFragmentTest to sign in and reach Monday's combo list.
 */
package cn.eltevia.sp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;
import cn.eltevia.sp.activity.ComboEvaluationActivity;
import cn.eltevia.sp.activity.CreateCardActivity;
import cn.eltevia.sp.activity.MainSActivity;
import cn.eltevia.sp.dataprovider.FetchAgendas;
import cn.eltevia.sp.dataprovider.wrapper.ComboStoreWrapper;
import cn.eltevia.sp.model.ComboStoreModel;
import cn.eltevia.vplayer.model.viewmodel.AgendaViewModel;

@RunWith(RobolectricTestRunner.class)
public class ComboFragmentTest {
    @Rule public final AppRule app = new AppRule();

    @Test
    public void seventyPercentOfAWorkoutIsEnoughForTheEvaluation() {
        MainSActivity main = ComboNestedFragmentTest.openPlan(app);
        ComboNestedFragmentTest.day(main, 0).getChildAt(0).performClick();
        // Tapping the first combo starts the player; that same intent is used to deliver results
        // back to the main screen.
        Intent player = AppRule.next();
        Intent result = new Intent();

        // At progress 0.7 the evaluation screen opens, while 0.69 opens nothing and shows a toast,
        // so 0.7 is the lowest passing value.
        shadowOf(main).receiveResult(player, Activity.RESULT_OK, result.putExtra("extra_combo_progress", 0.7f));
        assertEquals(ComboEvaluationActivity.class.getName(), AppRule.next().getComponent().getClassName());

        shadowOf(main).receiveResult(player, Activity.RESULT_OK, result.putExtra("extra_combo_progress", 0.69f));
        assertNull(AppRule.next());
        assertEquals(main.getString(R.string.sport_not_enough), ShadowToast.getTextOfLatestToast());

        // With combo info stored, the same result, still carrying 0.69, now leads to card creation
        // instead.
        ComboStoreWrapper.Companion.storeComboInfo(new ComboStoreModel());
        shadowOf(main).receiveResult(player, Activity.RESULT_OK, result);
        assertEquals(CreateCardActivity.class.getName(), AppRule.next().getComponent().getClassName());
    }

    @Test
    public void aDayMadeBeforeTheWeekCameListsItsCombosWhenItComes() {
        MainSActivity main = ComboNestedFragmentTest.openPlan(app);
        // Waiting for Monday's list ensures the week's agenda has loaded before it is set aside.
        ComboNestedFragmentTest.day(main, 0);
        FetchAgendas agendas = FetchAgendas.Companion.getInstance();
        List<AgendaViewModel> week = agendas.getMAgendaList();
        // The list is emptied while the new fragment is added, so the fragment is created before
        // the week is available.
        agendas.setMAgendaList(Collections.emptyList());
        ComboFragment day = ComboFragment.Companion.newInstance(0);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, day).commitNow();
        agendas.setMAgendaList(week);
        day.notifyComboList();
        // Monday in the stub data has two combos.
        assertEquals(2, ((RecyclerView) day.getView().findViewById(R.id.recycler_combos)).getAdapter().getItemCount());
    }
}
