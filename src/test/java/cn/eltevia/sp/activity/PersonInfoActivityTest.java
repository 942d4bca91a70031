/*
 * Robolectric tests that start on the student main feed, tap a card's avatar to open that poster's
 * profile, and go on from there to her cards and then to one card's detail. A second test starts
 * the profile screen and destroys it while its request to the stub server is still outstanding.
 * AppRule supplies the sign-in, the server and the navigation helpers. The private list helper
 * holds each step back until a RecyclerView shows an exact row count.
 */
package cn.eltevia.sp.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    /**
     * Polls through AppRule.waitFor until the view with this id exists, has an adapter and shows
     * exactly rows items, then returns it. Returning null from the lambda means keep waiting, so a
     * list that is still loading or has a different count is never handed back.
     */
    private static RecyclerView list(Activity screen, int id, int rows) {
        return AppRule.waitFor("the list", () -> {
            RecyclerView list = (RecyclerView) screen.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows ? list : null;
        });
    }

    @Test
    public void anotherStudentsProfileLeadsToHerCardsAndOneOfThem() {
        app.signIn(AppRule.STUDENT);
        MainSActivity main = AppRule.start(MainSActivity.class);
        // 赵一帆's card 104 and the four others, and the footer
        AppRule.row(list(main, R.id.recycler_sign_in_display, 6), 1).findViewById(R.id.iv_sign_in_user_avatar).performClick();
        PersonInfoActivity profile = AppRule.follow();
        // The name is filled in only when the server answers, so the test waits for it before
        // reading the other fields.
        AppRule.waitFor("her profile", () -> "赵一帆".equals(AppRule.text(profile, R.id.tv_person_username)));
        assertEquals("初级", AppRule.text(profile, R.id.tv_sports_level));
        assertEquals("她的打卡记录", AppRule.text(profile, R.id.tv_cards_record));

        AppRule.click(profile, R.id.fl_options_in_person_info);
        OtherPersonCardsActivity cards = AppRule.follow();
        // her one card and the footer
        AppRule.row(list(cards, R.id.recycler_sign_in_display, 2), 0).performClick();
        StudentCardDetailSActivity card = AppRule.follow();
        assertEquals("晚餐沙拉", AppRule.text(AppRule.row(list(card, R.id.recycler_comments, 1), 0), R.id.tv_details_desc));
    }

    @Test
    public void aProfileThatComesAfterTheScreenIsLeftIsDropped() {
        app.signIn(AppRule.STUDENT);
        MainSActivity main = AppRule.start(MainSActivity.class);
        AppRule.row(list(main, R.id.recycler_sign_in_display, 6), 1).findViewById(R.id.iv_sign_in_user_avatar).performClick();
        // Builds the profile from the intent the avatar tap started and runs its whole lifecycle
        // through to destroy at once, so the screen is gone before its request is answered.
        Robolectric.buildActivity(PersonInfoActivity.class, AppRule.next()).create().start().resume().pause().stop().destroy();
        // Waits until the server log shows that the destroyed screen's request for student 1004
        // arrived.
        AppRule.waitFor("the profile", () -> app.server.log().stream().anyMatch(l -> l.contains("student_info") && l.contains("student_id=1004")));
        // The condition never returns a value, so the wait runs its full 500 span and gives the
        // late answer time to reach the destroyed screen without an error.
        AppRule.poll(500, () -> null);   // its answer
    }
}
