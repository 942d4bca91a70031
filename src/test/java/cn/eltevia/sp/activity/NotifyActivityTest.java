/*
 * Checks the notification centre and the lists it opens. It covers the unread reply and like
 * counts, the coach's comment that opens its card, and the replies-to-me and likes-to-me rows that
 * open card screens. It also checks that the notify icon turns back once the centre returns its
 * result to the main screen. Further tests cover a failed like list with its retry tip, a
 * ReplyAdapter holder rebound from a blank model to one with replyType 1113, and SNotifyProvider
 * failing two requests whose answer carries error_code 0 but no data. openRow is the shared helper
 * that waits for a row, taps it and returns the card id.
 */
package cn.eltevia.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.eltevia.common.BaseConstants;
import cn.eltevia.common.adapter.ReplyAdapter;
import cn.eltevia.common.common.SucceedAndFailedHandler;
import cn.eltevia.common.model.ReplyInfoModel;
import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;
import cn.eltevia.sp.dataprovider.SNotifyProvider;
import cn.eltevia.sp.util.UserSUtil;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NotifyActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    /** Taps the notice at this row of the list and gives the card id the app opens. */
    private static int openRow(Activity screen, int list, int row) {
        // waitFor returns the list only once it holds more than row items; before that it yields
        // null, so waiting continues.
        View notice = AppRule.row(AppRule.waitFor("the notices", () -> {
            RecyclerView rows = (RecyclerView) screen.findViewById(list);
            return rows.getAdapter().getItemCount() > row ? rows : null;
        }), row);
        // The tap goes to the inner reply-info area, which starts the card screen.
        notice.findViewById(R.id.rl_notify_replay_info).performClick();
        Intent card = AppRule.next();
        assertEquals(ReplyDetailInfoSActivity.class.getName(), card.getComponent().getClassName());
        // The card id comes from the started intent, with 0 if the extra is missing.
        return card.getIntExtra("DETAIL_CARD_ID", 0);
    }

    @Test
    public void theCentreShowsTheUnreadCountsAndTheCoachsCommentOpensItsCard() {
        app.signIn(AppRule.STUDENT);
        AppRule.click(AppRule.start(MainSActivity.class), R.id.iv_notify_icon);
        NotifyActivity centre = AppRule.follow();
        View root = centre.findViewById(android.R.id.content);
        // Both counts must read 2 for the seeded student before the lists are checked.
        AppRule.waitFor("the counts", () -> AppRule.text(root, R.id.tv_reply_count).equals("2") && AppRule.text(root, R.id.tv_thumb_count).equals("2"));
        RecyclerView coach = (RecyclerView) centre.findViewById(R.id.rv_notify_coach_reply);
        AppRule.waitFor("the coach's comment", () -> coach.getAdapter().getItemCount() == 1);
        assertEquals("动作很标准，继续保持！", AppRule.text(AppRule.row(coach, 0), R.id.tv_notify_reply_content));

        AppRule.row(coach, 0).findViewById(R.id.rl_notify_replay_info).performClick();
        ReplyDetailInfoSActivity card = AppRule.follow();
        RecyclerView list = (RecyclerView) card.findViewById(R.id.recycler_comments);
        // card 103 and the coach's reply
        AppRule.waitFor("the card", () -> list.getAdapter().getItemCount() == 2);
        assertEquals("燃脂热身完成", AppRule.text(AppRule.row(list, 0), R.id.tv_details_default_desc));
    }

    @Test
    public void repliesAndLikesToMeOpenTheirCardsAndAreReadWhenBackOnTheMainScreen() {
        app.signIn(AppRule.STUDENT);
        MainSActivity main = AppRule.start(MainSActivity.class);
        AppRule.click(main, R.id.iv_notify_icon);
        // The starting intent is kept so that the centre's result can later be handed back to main
        // against it.
        Intent opened = AppRule.next();
        NotifyActivity centre = AppRule.start(opened);

        AppRule.click(centre, R.id.rl_reply_info);
        ReplyMeSActivity replies = AppRule.follow();
        // newest first: the coach's on card 103, then 王大力's on card 101
        assertEquals(101, openRow(replies, R.id.lv_reply_me_info, 1));
        AppRule.click(centre, R.id.rl_thumb_me);
        ThumbActivity likes = AppRule.follow();
        assertEquals(103, openRow(likes, R.id.lv_thumb_me_info, 0));

        centre.onBackPressed();
        // The result code the centre set on back is passed to main together with the intent that
        // opened the centre.
        shadowOf(main).receiveResult(opened, shadowOf(centre).getResultCode(), null);
        AppRule.waitFor("the read icon", () -> MainSActivityTest.icon(main) == R.mipmap.action_icon_no_notify);
    }

    @Test
    public void aFailedLikeListShowsTheTipWhoseRetryLoadsIt() {
        app.signIn(AppRule.STUDENT);
        // The real device id is saved, so it can be restored before the retry.
        String pc = UserSUtil.deviceId();
        // A different stored device id makes the like list request fail, which shows the
        // no-internet tip.
        UserSUtil.getUserSharePreferences().edit().putString(BaseConstants.DEVICE_ID, "another device").commit();
        ThumbActivity likes = AppRule.start(ThumbActivity.class);
        AppRule.waitFor("the tip", () -> likes.findViewById(R.id.tv_tip_message));
        assertEquals(likes.getString(R.string.no_internet), AppRule.text(likes, R.id.tv_tip_message));

        UserSUtil.getUserSharePreferences().edit().putString(BaseConstants.DEVICE_ID, pc).commit();
        AppRule.click(likes, R.id.bt_tip_retry);
        RecyclerView list = (RecyclerView) likes.findViewById(R.id.lv_thumb_me_info);
        // With the device id restored, the retry loads the seeded student's two likes.
        AppRule.waitFor("the likes", () -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aRowShownAsALikeShowsTheTextWhenReusedForAReply() {
        List<ReplyInfoModel> rows = new ArrayList<>();
        rows.add(new ReplyInfoModel());
        ReplyAdapter adapter = new ReplyAdapter(RuntimeEnvironment.getApplication(), rows);
        ReplyAdapter.ReplyViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        // The same holder is bound to row 0 twice: first with a blank model, then after replyType
        // and content are set.
        adapter.onBindViewHolder(row, 0);
        rows.get(0).replyType = 1113;
        rows.get(0).content = "see you";
        adapter.onBindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.mReplyContent.getVisibility());
    }

    @Test
    public void aReplyWithoutItsDataIsAFailure() throws IOException {
        // The stub is stopped first so that its port is free for the bare server.
        app.server.stop();
        // The bare server answers every path with error_code 0 and nothing else.
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", StubServer.PORT), 0);
        bare.createContext("/", ex -> {
            byte[] body = "{\"error_code\":0}".getBytes(StandardCharsets.UTF_8);
            // The content length is the UTF-8 byte count, which is the number of bytes written.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        bare.start();
        // Each onFailure call adds its code, so a count of 2 shows that both requests failed.
        List<Integer> failures = new ArrayList<>();
        SucceedAndFailedHandler handler = new SucceedAndFailedHandler() {
            public void onSuccess(Object result) {
            }

            public void onFailure(int code) {
                failures.add(code);
            }
        };
        try {
            SNotifyProvider.getInstance().RequestCoachMessage(handler);
            SNotifyProvider.getInstance().RequestUnreadMessageCount(handler);
            AppRule.waitFor("both failures", () -> failures.size() == 2);
        } finally {
            // Stopping the server in finally frees the port even when the wait times out.
            bare.stop(0);
        }
    }
}
