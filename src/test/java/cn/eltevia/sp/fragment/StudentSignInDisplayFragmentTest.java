/*
 * Tests the feed of sign-in cards on the main screen. It covers the first load and likes, and
 * paging from the footer row. A page answered after the screen is destroyed must be dropped.
 * Pulling down reloads the feed after being offline. For the paging tests, extra cards are posted
 * to the stub server before sign-in so the first page is full. Item counts include one footer row
 * after the cards, whose text tells whether another page can be loaded.
 */
package cn.eltevia.sp.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;
import cn.eltevia.sp.activity.MainSActivity;

@RunWith(RobolectricTestRunner.class)
public class StudentSignInDisplayFragmentTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void theFeedShowsTheCampsCardsAndALikeCountsUp() {
        app.signIn(AppRule.STUDENT);
        MainSActivity main = AppRule.start(MainSActivity.class);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_sign_in_display);
        // The adapter exists before any data arrives, and its count stays 0 until the first
        // answer.
        AppRule.waitFor("the cards", () -> list.getAdapter().getItemCount() > 0);
        // five cards, newest first, and the footer
        assertEquals(6, list.getAdapter().getItemCount());
        TextView name = (TextView) AppRule.row(list, 1).findViewById(R.id.tv_sign_in_user_name);
        assertEquals("赵一帆", name.getText().toString());

        // 102 is liked already: a tap sends nothing
        AppRule.row(list, 3).findViewById(R.id.iv_like).performClick();
        // Liking card 104 sets its count to 1 once the server answers; the log then holds a like
        // for 104 and none for 102.
        AppRule.row(list, 1).findViewById(R.id.iv_like).performClick();
        AppRule.waitFor("the like", () -> "1".equals(((TextView) AppRule.row(list, 1).findViewById(R.id.tv_like_num)).getText().toString()));
        assertTrue(app.server.log().stream().anyMatch(l -> l.contains("card/like") && l.contains("card_id=104")));
        assertFalse(app.server.log().stream().anyMatch(l -> l.contains("card/like") && l.contains("card_id=102")));
    }

    @Test
    public void aFullPageOffersTheNextFromTheLastCardAndAShortOneEndsTheList() throws Exception {
        // Ten extra cards fill a page: ten cards plus the footer give 11 items, and the footer
        // offers to load more.
        for (int i = 0; i < 10; i++) {
            AppRule.post("v2/rest/card/upload_card", "uid=1004&pc=any&card_type=2&card_desc=n" + i);
        }
        app.signIn(AppRule.STUDENT);
        MainSActivity main = AppRule.start(MainSActivity.class);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_sign_in_display);
        AppRule.waitFor("the first page", () -> list.getAdapter().getItemCount() == 11);
        TextView footer = (TextView) AppRule.row(list, 10).findViewById(R.id.tv_content);
        assertEquals(main.getString(R.string.pull_up_to_load), footer.getText().toString());

        // Tapping the footer requests the next page starting at id 10001; the five stub cards
        // follow, making 16 items, and this short page turns the footer into the end-of-list text.
        AppRule.row(list, 10).performClick();
        AppRule.waitFor("the next page", () -> list.getAdapter().getItemCount() == 16);
        assertTrue(app.server.log().stream().anyMatch(l -> l.contains("card_flow") && l.contains("start_id=10001,")));
        footer = (TextView) AppRule.row(list, 15).findViewById(R.id.tv_content);
        assertEquals(main.getString(R.string.no_more_to_load), footer.getText().toString());
    }

    @Test
    public void aNextPageThatComesAfterTheFeedIsLeftIsDropped() throws Exception {
        for (int i = 0; i < 10; i++) {
            AppRule.post("v2/rest/card/upload_card", "uid=1004&pc=any&card_type=2&card_desc=n" + i);
        }
        app.signIn(AppRule.STUDENT);
        // Built without AppRule.start so it can be destroyed while the next-page request is
        // outstanding.
        ActivityController<MainSActivity> main = Robolectric.buildActivity(MainSActivity.class).setup();
        RecyclerView list = (RecyclerView) main.get().findViewById(R.id.recycler_sign_in_display);
        AppRule.waitFor("the first page", () -> list.getAdapter().getItemCount() == 11);
        AppRule.row(list, 10).performClick();
        main.pause().stop().destroy();
        // Waits until the next-page request reached the server, then half a second for its answer
        // to arrive after destruction; the test passes if nothing fails meanwhile.
        AppRule.waitFor("the next page", () -> app.server.log().stream().anyMatch(l -> l.contains("start_id=10001,")));
        AppRule.poll(500, () -> null);   // its answer
    }

    @Test
    public void offlineTheFeedShowsTheTipAndAPullDownReloadsIt() {
        app.signIn(AppRule.STUDENT);
        // Offline before start: the tip view shows the no-network text at once.
        app.online(false);
        MainSActivity main = AppRule.start(MainSActivity.class);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycler_sign_in_display);
        assertEquals(main.getString(R.string.no_net_hint), ((TextView) main.findViewById(R.id.tv_tip_message)).getText().toString());

        app.online(true);
        // Drags the refresh container down to reload; once the six items are back, the tip view is
        // no longer in the layout.
        AppRule.pull(main.findViewById(R.id.sl_sign_in_container), 100, 400);
        AppRule.waitFor("the cards", () -> list.getAdapter().getItemCount() == 6);
        assertNull(main.findViewById(R.id.tv_tip_message));
    }
}
