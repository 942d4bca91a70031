/*
 * Robolectric tests of a card's detail screen opened from the student feed: replying to a card's
 * owner or to a replier, the blank and 140-character rules on replies, liking, refusals by the
 * server, and a card that has no like info. open keeps the main screen, its feed and the opening
 * intent in fields. That lets a test hand the detail screen's result code back to the feed by
 * hand, because Robolectric does not do this itself. A result of 2001 means the card changed, and
 * 2000 means nothing did.
 */
package cn.eltevia.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.dataprovider.SignDisplayProvider;
import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;
import cn.eltevia.sp.util.UserSUtil;

@RunWith(RobolectricTestRunner.class)
public class SignInDetailsActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    private MainSActivity main;
    private RecyclerView feed;
    /**
     * The intent that opened the detail screen, kept so that receiveResult can be matched to it.
     */
    private Intent opened;

    /** Signs in and opens the card at this row of the feed (newest first: 105, 104, 103, 102, 101). */
    private SignInDetailsActivity open(int row) {
        app.signIn(AppRule.STUDENT);
        main = AppRule.start(MainSActivity.class);
        feed = (RecyclerView) main.findViewById(R.id.recycler_sign_in_display);
        // Rows are tapped only once the feed has loaded cards.
        AppRule.waitFor("the cards", () -> feed.getAdapter().getItemCount() > 0);
        AppRule.row(feed, row).performClick();
        opened = AppRule.next();
        return AppRule.start(opened);
    }

    @Test
    public void aReplyToTheTappedReplierIsPostedShownAndReportedToTheFeed() {
        // Row 4 is card 101, the oldest.
        SignInDetailsActivity detail = open(4);
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recycler_comments);
        // the card and its two replies
        assertEquals(3, list.getAdapter().getItemCount());
        // Tapping reply row 1 addresses the next reply to its author. The hint shows that author's
        // name.
        AppRule.row(list, 1).performClick();
        assertEquals("回复王大力", ((EditText) detail.findViewById(R.id.edt_intput)).getHint().toString());

        AppRule.type(detail, R.id.edt_intput, "see you");
        AppRule.click(detail, R.id.btn_send);
        AppRule.waitFor("the reply", () -> list.getAdapter().getItemCount() == 4);
        assertEquals("回复王大力: see you", ((TextView) AppRule.row(list, 3).findViewById(R.id.tv_comment_content)).getText().toString());
        // The reply goes to the tapped replier, uid 1002, and not to the card's owner.
        assertTrue(app.server.log().stream().anyMatch(l -> l.contains("card/reply") && l.contains("to_uid=1002") && l.contains("content=see you")));
        detail.onBackPressed();
        assertEquals(2001, shadowOf(detail).getResultCode());
        shadowOf(main).receiveResult(opened, 2001, null);
        // After the result is handed back, the feed's comment count for this card rises from its
        // two replies to 3.
        assertEquals("3", ((TextView) AppRule.row(feed, 4).findViewById(R.id.tv_comment_num)).getText().toString());
    }

    @Test
    public void aBlankReplyIsNotSentAndALongOneIsCutAt140() {
        SignInDetailsActivity detail = open(1);
        // Text made only of spaces and line breaks counts as blank. It gets the card_comment_toast
        // and sends no request.
        AppRule.type(detail, R.id.edt_intput, "  \n ");
        AppRule.click(detail, R.id.btn_send);
        assertEquals(detail.getString(R.string.card_comment_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(app.server.log().stream().anyMatch(l -> l.contains("card/reply")));

        StringBuilder text = new StringBuilder();
        // 150 letters cycling a to z. The input field keeps only the first 140.
        for (int i = 0; i < 150; i++) {
            text.append((char) ('a' + i % 26));
        }
        ((EditText) detail.findViewById(R.id.edt_intput)).setText("");
        AppRule.type(detail, R.id.edt_intput, text.toString());
        assertEquals(text.substring(0, 140), ((EditText) detail.findViewById(R.id.edt_intput)).getText().toString());
        AppRule.click(detail, R.id.btn_send);
        // to the card's owner
        AppRule.waitFor("the reply", () -> app.server.log().stream().anyMatch(l -> l.contains("to_uid=1004")
                && l.contains(text.substring(0, 140)) && !l.contains(text.substring(0, 141))));
    }

    @Test
    public void aLikeCountsUpAndIsReportedToTheFeed() {
        // Row 1 of the feed is card 104, which starts with no likes.
        SignInDetailsActivity detail = open(1);
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recycler_comments);
        AppRule.row(list, 0).findViewById(R.id.iv_like).performClick();
        // The like count goes from 0 to 1 once the server accepts the like.
        AppRule.waitFor("the like", () -> "1".equals(((TextView) AppRule.row(list, 0).findViewById(R.id.tv_like_num)).getText().toString()));
        assertTrue(app.server.log().stream().anyMatch(l -> l.contains("card/like") && l.contains("card_id=104")));
        detail.onBackPressed();
        assertEquals(2001, shadowOf(detail).getResultCode());
    }

    @Test
    public void aLikeOrReplyTheServerRefusesIsReportedAsFailed() {
        SignInDetailsActivity detail = open(1);
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recycler_comments);
        // signed in on another device since: the server refuses this one
        UserSUtil.getUserSharePreferences().edit().putString(BaseConstants.DEVICE_ID, "another device").commit();
        AppRule.row(list, 0).findViewById(R.id.iv_like).performClick();
        // A refused like shows the thum_failure toast and leaves the count at 0.
        AppRule.waitFor("the refused like", () -> detail.getString(R.string.thum_failure).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", AppRule.text(AppRule.row(list, 0), R.id.tv_like_num));

        AppRule.type(detail, R.id.edt_intput, "see you");
        AppRule.click(detail, R.id.btn_send);
        AppRule.waitFor("the refused reply", () -> detail.getString(R.string.card_reply_failure).equals(ShadowToast.getTextOfLatestToast()));
        // A refused reply is not added, so the list still holds only the card.
        assertEquals(1, list.getAdapter().getItemCount());
        detail.onBackPressed();
        // 2000 and not 2001: nothing changed, so the feed has nothing to refresh.
        assertEquals(2000, shadowOf(detail).getResultCode());
    }

    @Test
    public void aTapOnTheLikeOfACardWithoutLikeInfoSendsNothing() {
        SignInDetailsActivity detail = open(1);
        // Entry 1 in the provider is the same card as row 1. Without its like info, a tap must
        // send no request.
        SignDisplayProvider.getInstance().getSignInfos().get(1).islikeinfo = null;
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recycler_comments);
        AppRule.click(AppRule.row(list, 0).findViewById(R.id.tv_like_num));
        assertFalse(app.server.log().stream().anyMatch(l -> l.contains("card/like")));
    }
}
