/*
 * Builds a TabFragmentHost by hand with the child ids a tab host looks up, plus two tabs that each
 * hold a plain Fragment. It checks that switching tabs hides the previous fragment and shows the
 * chosen one rather than replacing it. Each tab therefore keeps its own fragment instance.
 */
package cn.eltevia.common.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.eltevia.sp.AppRule;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TabFragmentHostTest {

    @Test
    public void changingTabsHidesAndShowsTheSameFragments() {
        FragmentActivity activity = AppRule.start(FragmentActivity.class);
        TabFragmentHost host = new TabFragmentHost(activity, null);
        // The host and its children use the framework's tab host ids, which is how a TabHost finds
        // its TabWidget and content frame.
        host.setId(android.R.id.tabhost);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        TabWidget tabs = new TabWidget(activity);
        tabs.setId(android.R.id.tabs);
        FrameLayout tabContent = new FrameLayout(activity);
        tabContent.setId(android.R.id.tabcontent);
        FrameLayout container = new FrameLayout(activity);
        // A separate frame with its own id holds the fragments; setup receives this id below.
        container.setId(android.R.id.custom);
        column.addView(tabs);
        column.addView(tabContent);
        column.addView(container);
        host.addView(column);

        FragmentManager manager = activity.getSupportFragmentManager();
        // setup runs before any addTab call and names the container that the fragments go into.
        host.setup(activity, manager, android.R.id.custom);
        host.addTab(host.newTabSpec("home").setIndicator("home"), Fragment.class, null);
        host.addTab(host.newTabSpec("mine").setIndicator("mine"), Fragment.class, null);
        activity.setContentView(host);
        // Attaching the host and idling runs the first tab's fragment transaction, so home exists
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment home = manager.findFragmentByTag("home");
        assertFalse(home.isHidden());

        host.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment mine = manager.findFragmentByTag("mine");
        assertTrue(home.isHidden());
        assertFalse(mine.isHidden());

        host.setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Going back to home finds the same instance, not a newly created Fragment.
        assertSame(home, manager.findFragmentByTag("home"));
        assertFalse(home.isHidden());
        assertTrue(mine.isHidden());
        // The hidden tab's fragment stays added to the manager instead of being removed.
        assertTrue(mine.isAdded());
    }
}
