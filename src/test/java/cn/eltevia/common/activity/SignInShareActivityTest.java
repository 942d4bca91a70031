/*
 * Opens SignInShareActivity directly from an intent holding a card's JSON and a share type, with
 * no server involved. It checks that the screen shows the card's owner and its reply. It then
 * checks that tapping share starts ShareActivity with the same type.
 */
package cn.eltevia.common.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.eltevia.common.R;
import cn.eltevia.common.Util;
import cn.eltevia.sp.AppRule;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInShareActivityTest {

    @Test
    public void showsTheCardFromTheIntentAndGoesOnToShareIt() throws Exception {
        // Util gets the application context before the screen starts, because the plain
        // Application named in @Config does no setup of its own.
        Util.setContext(RuntimeEnvironment.getApplication());
        // One card with a single reply; the comment list is expected to hold two items for it.
        String card = "{\"error_code\":0,\"ret\":{\"cardinfo\":{\"id\":101,\"card_type\":1,\"card_desc\":\"早餐\","
                + "\"owner_info\":{\"uid\":1001,\"nickname\":\"林小满\"}},"
                + "\"replyinfo\":[{\"uid\":1002,\"nickname\":\"王大力\",\"to_uid\":1001,\"content\":\"真香\"}]}}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SignInShareActivity.class)
                .putExtra("FORCE_SHARE_CARD_INFO", card).putExtra("FORCE_SHARE_TYPE", 2);
        SignInShareActivity activity = AppRule.start(intent);

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_comments);
        // Runs the adapter's posted updates before the item count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("林小满", ((TextView) activity.findViewById(R.id.tv_details_user_name)).getText().toString());
        activity.findViewById(R.id.iv_share).performClick();
        // The reply is the second item; scrolling binds its row so that its text view can be
        // found.
        list.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("真香", ((TextView) activity.findViewById(R.id.tv_comment_content)).getText().toString());

        // Started activities queue until they are read, so the share tap's intent is still there
        // after the comment checks.
        Intent share = AppRule.waitFor("the share screen", AppRule::next);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share type 2 from the incoming intent is passed through unchanged.
        assertEquals(2, share.getIntExtra("FORCE_SHARE_TYPE", 0));
    }
}
