/*
 * Drives a SwipyRefreshLayout from a real layout with simulated finger drags and records the
 * direction each refresh reports. A drag down from the top starts a TOP refresh, and a further
 * pull during that refresh is ignored. Once refreshing is cleared, an upward drag at the end of
 * the empty list gives BOTTOM, and a short drag gives nothing.
 */
package cn.eltevia.common.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.eltevia.common.R;
import cn.eltevia.sp.AppRule;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipyRefreshLayoutTest {

    @Test
    public void pullingDownAtTheTopAndUpAtTheEndRefreshFromThatEdge() {
        Activity activity = AppRule.start(Activity.class);
        activity.setContentView(R.layout.activity_records_photo);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_records_photo);
        // The list needs a layout manager before it can lay out or report its scroll edges.
        list.setLayoutManager(new LinearLayoutManager(activity));
        shadowOf(Looper.getMainLooper()).idle();
        SwipyRefreshLayout layout = (SwipyRefreshLayout) activity.findViewById(R.id.sl_records_photo_container);
        final List<SwipyRefreshLayoutDirection> refreshes = new ArrayList<>();
        layout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                refreshes.add(direction);
            }
        });

        // From y 100 to 400 is a 300-pixel pull down at the top, which is enough to refresh.
        drag(layout, 100, 400);
        // a pull while refreshing is ignored
        drag(layout, 400, 100);
        layout.setRefreshing(false);
        // The same 300-pixel pull upward, now that refreshing is off, gives the BOTTOM refresh.
        drag(layout, 400, 100);
        // a pull shorter than the trigger distance refreshes nothing
        drag(layout, 100, 130);

        List<SwipyRefreshLayoutDirection> expected = new ArrayList<>();
        expected.add(SwipyRefreshLayoutDirection.TOP);
        expected.add(SwipyRefreshLayoutDirection.BOTTOM);
        // Exactly two refreshes in this order; an extra one from the ignored or the short pull
        // would fail the comparison.
        assertEquals(expected, refreshes);
    }

    private static void drag(SwipyRefreshLayout layout, float fromY, float toY) {
        // AppRule.pull sends a down event, two moves and an up event at the view's horizontal
        // centre, 10 ms apart.
        AppRule.pull(layout, fromY, toY);
        // lets a fling of the list settle before the next gesture
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
