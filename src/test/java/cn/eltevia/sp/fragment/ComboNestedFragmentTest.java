/*
 * Tests the plan tab of the main screen, where a pager of seven day fragments lists each day's
 * combos. The static helpers open the tab, wait for the pager and swipe to a day, returning that
 * day's list once it has rows; ComboFragmentTest reuses them. The tests check the requests the tab
 * makes and their order, and the rendering of combos and motions. They also cover the tab
 * indicator and the page order in the pager adapter. A plan answered after the screen is destroyed
 * must cause no crash, and retry must recover from being offline. Requests are read from the stub
 * server's log, filtered to combo paths.
 */
package cn.eltevia.sp.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;
import cn.eltevia.sp.activity.MainSActivity;
import cn.eltevia.sp.adapter.ComboAdapter;
import cn.eltevia.sp.view.ComboIndicator;

@RunWith(RobolectricTestRunner.class)
public class ComboNestedFragmentTest {
    @Rule public final AppRule app = new AppRule();

    /** Signs the student in and opens the plan tab of the main screen. */
    public static MainSActivity openPlan(AppRule app) {
        app.signIn(AppRule.STUDENT);
        MainSActivity main = AppRule.start(MainSActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        return main;
    }

    /** Waits for the plan's pager and its days. */
    private static ViewPager plan(MainSActivity main) {
        // The pager is not found until the tab's content is inflated, so the lookup itself is
        // polled; the adapter is set later, once the week has loaded.
        ViewPager pager = AppRule.waitFor("the plan", () -> (ViewPager) main.findViewById(R.id.vp_combo_viewpager));
        AppRule.waitFor("the plan", () -> pager.getAdapter() != null);
        return pager;
    }

    /** Swipes the plan to the day (0 = Monday) and waits for its combos. */
    public static RecyclerView day(MainSActivity main, int day) {
        // Selecting the page does not guarantee its fragment exists yet, so the wait scans every
        // fragment for a ComboFragment with this position and a view.
        plan(main).setCurrentItem(day);
        return AppRule.waitFor("the day's combos", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof ComboFragment && ((ComboFragment) f).getMPosition() == day && f.getView() != null) {
                    RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.recycler_combos);
                    // A list without children counts as not yet loaded, and the wait goes on.
                    return list.getChildCount() > 0 ? list : null;
                }
            }
            return null;
        });
    }

    private List<String> planRequests() {
        // Cuts each entry at the first space before a brace, leaving method and path, so the
        // comparison ignores request parameters.
        return app.server.log().stream().filter(l -> l.contains("/combo/")).map(l -> l.replaceFirst(" \\{.*", ""))
                .collect(Collectors.toList());
    }

    @Test
    public void thePlanTabFetchesTheWeekAndOpensOnToday() {
        MainSActivity main = openPlan(app);
        ViewPager pager = plan(main);
        // For both the agenda and the combos, the check request comes before the fetch, in this
        // order.
        assertEquals(Arrays.asList("GET /v1/rest/combo/checkagenda", "POST /v1/rest/combo/getagenda",
                "POST /v1/rest/combo/checkcombo", "POST /v1/rest/combo/getcombo"), planRequests());
        assertEquals(7, pager.getAdapter().getCount());
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); adding 5 and taking mod 7 maps Monday
        // (2) to 0 and Sunday (1) to 6, the pager's Monday-first index.
        assertEquals((Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7, pager.getCurrentItem());

        View warmUp = day(main, 0).getChildAt(0);
        assertEquals("燃脂热身", ((TextView) warmUp.findViewById(R.id.tv_combo_name)).getText().toString());
        assertEquals("1分钟", ((TextView) warmUp.findViewById(R.id.tv_energy_cost)).getText().toString());
        // Each motion of the combo adds one row to this container.
        ViewGroup motions = (ViewGroup) warmUp.findViewById(R.id.ll_motion_desc);
        assertEquals(2, motions.getChildCount());
        assertEquals("开合跳", ((TextView) motions.getChildAt(0).findViewById(R.id.tv_combo_name)).getText().toString());
        assertEquals("30秒x1", ((TextView) motions.getChildAt(0).findViewById(R.id.tv_combo_times)).getText().toString());
        assertEquals("12次x2", ((TextView) motions.getChildAt(1).findViewById(R.id.tv_combo_times)).getText().toString());
        ImageView image = (ImageView) motions.getChildAt(1).findViewById(R.id.iv_combo_image);
        // The image arrives asynchronously; the wait ignores a ColorDrawable and ends only when
        // another drawable is set.
        AppRule.waitFor("the motion's image", () -> image.getDrawable() != null && !(image.getDrawable() instanceof ColorDrawable));

        // a combo without motions shows no motion rows
        RecyclerView monday = day(main, 0);
        ComboAdapter combos = (ComboAdapter) monday.getAdapter();
        // Empties the first combo's motions in the adapter's own model, then rebinds so the row is
        // drawn again.
        combos.getMAgendaModel().getComboViewModels().get(0).getMotionList().clear();
        combos.notifyDataSetChanged();
        assertEquals(0, ((ViewGroup) AppRule.row(monday, 0).findViewById(R.id.ll_motion_desc)).getChildCount());

        // choosing a day on the tabs resets the tab that was chosen
        ComboIndicator tabs = (ComboIndicator) main.findViewById(R.id.ci_combo_indicator);
        tabs.setCurrentItem(1);
        View monTab = ((ViewGroup) tabs.getChildAt(0)).getChildAt(0);
        // After choosing Tuesday, Monday's number is drawn in the grey used for an unselected tab.
        assertEquals(main.getResources().getColor(R.color.grey_font), ((TextView) monTab.findViewById(R.id.tv_combo_tag_no)).getCurrentTextColor());

        // the pager makes today's page first, then those before and after it: the pages stay in order
        ComboNestedFragment.ComboAdapter pages = new ComboNestedFragment.ComboAdapter(main.getSupportFragmentManager());
        // Requests pages in the order the pager creates them; getFragments must still list them by
        // position from 0 to 6.
        for (int p : new int[] {3, 2, 1, 0, 4, 5, 6}) {
            pages.getItem(p);
        }
        for (int p = 0; p < 7; p++) {
            assertEquals(p, pages.getFragments().get(p).getMPosition());
        }
    }

    @Test
    public void aPlanAnsweredAfterTheMainScreenIsGoneIsDropped() {
        app.signIn(AppRule.STUDENT);
        // Built directly instead of through AppRule.start, so the activity can be destroyed while
        // the plan requests are still in flight.
        ActivityController<MainSActivity> main = Robolectric.buildActivity(MainSActivity.class).setup();
        ((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // Runs the queued main-looper work so the tab sends its requests before the activity is
        // torn down.
        shadowOf(Looper.getMainLooper()).idle();
        main.pause().stop().destroy();
        // the answer comes on a worker thread, where an exception ends the app
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions from any thread in place of the default handler; the previous
        // handler is restored in finally so later tests are unaffected.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            // Waits for all four combo requests, then half a second more so their answers land
            // after destruction.
            AppRule.waitFor("the plan's answers", () -> planRequests().size() == 4);
            AppRule.poll(500, () -> null);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing the string form puts any collected exceptions into the failure message.
        assertEquals("[]", crashes.toString());
    }

    @Test
    public void withoutNetworkTheRetryViewShowsAndRetryFetchesThePlan() {
        app.signIn(AppRule.STUDENT);
        // The network is off before the screen starts, so the first fetch fails.
        app.online(false);
        MainSActivity main = AppRule.start(MainSActivity.class);
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The retry layout may be inflated later, so it is looked up inside the wait and then
        // waited on until visible.
        View retryView = AppRule.waitFor("the retry view", () -> main.findViewById(R.id.layout_no_internet));
        AppRule.waitFor("the retry view", () -> retryView.getVisibility() == View.VISIBLE);

        app.online(true);
        AppRule.click(main, R.id.btn_retry_internet);
        // Reaching Monday's combos shows that retry fetched the plan again.
        day(main, 0);
        assertEquals(View.GONE, retryView.getVisibility());
    }
}
