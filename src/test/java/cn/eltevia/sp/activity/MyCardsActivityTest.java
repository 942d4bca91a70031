/*
 * Checks the student's own card list. Ten uploaded cards and three seeded ones load in two pages,
 * a tap on the row after the first page loads the next, and the last card opens its detail screen.
 * When offline, no list request is made and the no-network tip shows.
 */
package cn.eltevia.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;
import cn.eltevia.sp.util.UserSUtil;

@RunWith(RobolectricTestRunner.class)
public class MyCardsActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void myCardsComePagedAndOpenInTheDetail() throws Exception {
        app.signIn(AppRule.STUDENT);
        for (int i = 0; i < 10; i++) {
            // Each upload is a POST for uid 1001 with card_type 3 and a distinct description from
            // n0 to n9.
            AppRule.post("v2/rest/card/upload_card", "uid=1001&pc=" + UserSUtil.deviceId() + "&card_type=3&card_desc=n" + i);
        }
        MyCardsActivity mine = AppRule.start(MyCardsActivity.class);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recycler_sign_in_display);
        // Ten cards plus the row after them make 11; tapping that row, index 10, asks for the next
        // page.
        AppRule.waitFor("the first page", () -> list.getAdapter().getItemCount() == 11);
        AppRule.row(list, 10).performClick();
        // and the seeded 105, 103, 101
        AppRule.waitFor("the last page", () -> list.getAdapter().getItemCount() == 14);
        // The trailing comma keeps start_id=10001 from matching a longer id in the log.
        assertTrue(app.server.log().stream().anyMatch(l -> l.contains("selfcard_flow") && l.contains("start_id=10001,")));
        // With 10 uploaded cards, 3 seeded cards and the end row there are 14 rows, so index 13 is
        // the end row showing that nothing more will load.
        assertEquals(mine.getString(R.string.no_more_to_load), ((TextView) AppRule.row(list, 13).findViewById(R.id.tv_content)).getText().toString());

        // Row 12 is the last seeded card; its detail shows that card's description and has three
        // rows.
        AppRule.row(list, 12).performClick();
        SignInDetailsActivity card = AppRule.follow();
        RecyclerView detail = (RecyclerView) card.findViewById(R.id.recycler_comments);
        assertEquals("燕麦牛奶加一个鸡蛋", ((TextView) AppRule.row(detail, 0).findViewById(R.id.tv_details_desc)).getText().toString());
        assertEquals(3, detail.getAdapter().getItemCount());
    }

    @Test
    public void offlineNoListIsAskedForAndTheNoNetworkTipShows() {
        app.signIn(AppRule.STUDENT);
        app.online(false);
        MyCardsActivity mine = AppRule.start(MyCardsActivity.class);
        // Time is allowed to pass so that any list request would reach the server log before it is
        // checked.
        AppRule.poll(1000, () -> null);
        assertEquals(mine.getString(R.string.no_net_hint), AppRule.text(mine, R.id.tv_tip_message));
        assertFalse(app.server.log().stream().anyMatch(l -> l.contains("selfcard_flow")));
    }
}
