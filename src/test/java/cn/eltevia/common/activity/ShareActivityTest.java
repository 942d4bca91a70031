/*
 * Follows a share from the student's feed through to the WeChat answer screen, against AppRule's
 * stub server. Native graphics make the card really render. Signing in makes MainSActivity load
 * the feed. Tapping a card's share button starts an intent carrying the saved image's path; the
 * image is decoded and checked, then opened in ShareActivity, whose WeChat button leads to a
 * screen that closes itself.
 */
package cn.eltevia.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.eltevia.common.utils.DisplayUtil;
import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;
import cn.eltevia.sp.activity.MainSActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void aCardOfTheFeedIsRenderedToAFileShownAndSentToWechat() throws Exception {
        app.signIn(AppRule.STUDENT);
        MainSActivity main = AppRule.start(MainSActivity.class);
        RecyclerView feed = (RecyclerView) main.findViewById(R.id.recycler_sign_in_display);
        AppRule.waitFor("the cards", () -> feed.getAdapter().getItemCount() > 0);
        // Row 2 is scrolled into view first, because RecyclerView binds only rows on screen; the
        // feed must hold at least three cards.
        AppRule.row(feed, 2).findViewById(R.id.iv_share).performClick();
        Intent open = AppRule.waitFor("the share screen", AppRule::next);
        Bitmap image = BitmapFactory.decodeFile(open.getStringExtra("SHARE_PATH"));
        int width = image.getWidth();
        // The saved image is exactly as wide as the screen, so the card is rendered at full
        // display width.
        assertEquals(DisplayUtil.getScreenWidth(main), width);
        // the card drawn: its owner and levels on white above the 4:3 picture, its text below
        assertTrue(image.getHeight() > width * 3 / 4);
        // The top-right corner must differ from the centre, so the image is not one flat colour;
        // for a width of 1080 this compares pixel (1079, 0) with (540, height / 2).
        assertNotEquals(image.getPixel(width - 1, 0), image.getPixel(width / 2, image.getHeight() / 2));

        ShareActivity share = AppRule.start(open);
        assertEquals("分享", share.getTitle().toString());
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.iv_share_header)).getDrawable()).getBitmap();
        // Only the heights are compared: the header shows a bitmap as tall as the saved file, so
        // nothing is cropped off.
        assertEquals(image.getHeight(), shown.getHeight());
        AppRule.click(share, R.id.share_wechat);
        Intent answer = AppRule.waitFor("WeChat's answer", AppRule::next);
        // The WeChat button leads to an intent naming the WeChat entry activity.
        assertEquals("cn.eltevia.sps.wxapi.WXEntryActivity", answer.getComponent().getClassName());
        Activity entry = AppRule.start(answer);
        // isFinishing is already true right after setup, so the entry screen closes itself as it
        // starts.
        assertTrue(entry.isFinishing());
    }
}
