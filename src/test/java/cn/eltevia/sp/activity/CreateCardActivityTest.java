/*
 * Tests the card-creation screen with its three sources: a gallery photo, a camera photo written
 * to a file, and no photo. jpeg builds each photo red over blue, so turning and mirroring can be
 * checked by pixel colour, and native graphics mode keeps real pixels in bitmaps. Labels are added
 * with addLabel and moved with synthetic touches. After a save, sent parses the last upload_card
 * request from the stub server's log, text flattens one tag for comparison, and firstOfMyCards
 * reloads the user's cards to see what was stored. The last test stores two combo results as
 * drafts and checks that the combo card sends them and clears the draft.
 */
package cn.eltevia.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.eltevia.common.model.CardModel;
import cn.eltevia.common.model.LabelModel;
import cn.eltevia.common.utils.ImageUtil;
import cn.eltevia.common.utils.SignUtil;
import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.MediaHost;
import cn.eltevia.sp.R;
import cn.eltevia.sp.common.Constants;
import cn.eltevia.sp.dataprovider.MyCardsProvider;
import cn.eltevia.sp.dataprovider.wrapper.ComboStoreWrapper;
import cn.eltevia.sp.model.ComboStoreModel;
import cn.eltevia.sp.view.LabelView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateCardActivityTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void aGalleryPhotoIsTurnedCroppedLabelledAndPostedAsABreakfastCard() {
        app.signIn(AppRule.STUDENT);
        CreateCardActivity create = AppRule.start(card().putExtra("CARD_TYPE", 0));
        AppRule.click(create, R.id.rl_create_gallery);
        // The gallery is only requested; the test answers with a content URI instead of launching
        // any app.
        Intent gallery = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        byte[] jpeg = jpeg(400, 300);
        // The content resolver serves the JPEG bytes for that URI, so the screen reads a real
        // image.
        shadowOf(create.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(jpeg));
        shadowOf(create).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
        // Running what is already queued on the main looper, without advancing time, lets the
        // loaded photo be shown before it is inspected.
        idle(0);

        // red above blue, turned left: red on the left; mirrored: blue on the left
        AppRule.click(create, R.id.rotate);
        AppRule.click(create, R.id.mirror);
        Bitmap shown = ((BitmapDrawable) ((ImageView) create.findViewById(R.id.edit_image)).getDrawable()).getBitmap();
        // A quarter turn of the 400x300 photo makes it 300 wide.
        assertEquals(300, shown.getWidth());
        // x = 10 lies at the left edge of the 300-wide image, so strong blue and weak red there
        // confirm both the turn and the mirror.
        assertTrue(Color.blue(shown.getPixel(10, 200)) > 200 && Color.red(shown.getPixel(10, 200)) < 60);
        AppRule.click(create, R.id.completed);
        addLabel(create, "oats");
        shadowOf(create).clickMenuItem(R.id.action_save);
        AppRule.waitFor("the upload", create::isFinishing);

        assertEquals("打卡成功", ShadowToast.getTextOfLatestToast());
        // Sign state 1 for card type 0 records this card's sign-in.
        assertEquals(1, SignUtil.getSignState(0));
        // the crop area's 4:3 picture, the label at the centre
        JsonObject meta = sent("image_meta").getAsJsonObject().getAsJsonObject("card_image_0");
        // The sent size is 320x240 even though the photo was 300 wide after turning.
        assertEquals("320x240", meta.get("width") + "x" + meta.get("height"));
        // text gives content, direction, then x,y as fractions: direction 0 and the centre 0.5,0.5
        // for a label that was never moved.
        assertEquals("oats 0 0.5,0.5", text(meta.getAsJsonArray("tags").get(0)));
        CardModel.CardInfo mine = firstOfMyCards();
        assertEquals(0, mine.card_type);
        // The stored image URL points into the stub server's upload path.
        assertTrue(mine.image_info.get(0).image_url.contains("/files/up/"));
        assertEquals("oats", mine.image_info.get(0).image_meta.tags.get(0).tag_content);
    }

    @Test
    public void theCameraPhotoIsReadFromItsFileAWideOneUprightAndCancelGoesBack() throws IOException {
        MediaHost.mount();
        CreateCardActivity create = AppRule.start(card().putExtra("CARD_TYPE", 1));
        AppRule.click(create, R.id.rl_create_camera);
        Intent camera = shadowOf(create).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is given MediaHost.ITEM as its output, and the result comes back without
        // data, so the screen must read the picture from the file written here.
        assertEquals(MediaHost.ITEM, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        try (FileOutputStream out = new FileOutputStream(MediaHost.scanned)) {
            out.write(jpeg(640, 360));
        }
        shadowOf(create).receiveResult(camera, Activity.RESULT_OK, null);
        idle(0);

        Bitmap shown = ((BitmapDrawable) ((ImageView) create.findViewById(R.id.edit_image)).getDrawable()).getBitmap();
        // A wide 640x360 photo is shown as 360x640, upright.
        assertEquals("360x640", shown.getWidth() + "x" + shown.getHeight());
        AppRule.click(create, R.id.cancel);
        // Cancel puts the source choice back in place of the editor, so edit_image is gone and the
        // camera option has returned.
        assertNull(create.findViewById(R.id.edit_image));
        assertNotNull(create.findViewById(R.id.rl_create_camera));
    }

    @Test
    public void withoutAPhotoUpToTwentyLabelsAreTurnedDraggedRemovedAndSentOnTheScreensShape() throws IOException {
        app.signIn(AppRule.STUDENT);
        CreateCardActivity create = AppRule.start(card().putExtra("CARD_TYPE", 3));
        AppRule.click(create, R.id.rl_create_no_image);
        shadowOf(create).clickMenuItem(R.id.action_save);
        // Saving with neither a photo nor a label is refused with a toast.
        assertEquals("请添加一张图片或者一条标签", ShadowToast.getTextOfLatestToast());

        // 21 labels are tried, but only 20 are kept, and the 21st raises the limit toast.
        for (int i = 0; i < 21; i++) {
            addLabel(create, "L" + i);
        }
        assertEquals("最多只能添加二十个标签哦", ShadowToast.getTextOfLatestToast());
        ViewGroup box = create.findViewById(R.id.marker_content);
        // The box holds two other children before the labels, so label Li is child i + 2: child 3
        // is L1, child 4 is L2 and child 6 is L4.
        assertEquals(2 + 20, box.getChildCount());
        // a new label shows its remove icon right of its text; a tap near the text's left end turns it
        LabelView turned = (LabelView) box.getChildAt(2);
        View text = turned.findViewById(R.id.tv_label_content);
        assertTrue(turned.getImageRemove().getLeft() > text.getRight());
        touch(turned, MotionEvent.ACTION_DOWN, text.getLeft() + 5, text.getTop() + 5);
        touch(turned, MotionEvent.ACTION_UP, text.getLeft() + 5, text.getTop() + 5);
        // A second is let pass so the turn has taken effect before positions are read.
        idle(1000);
        assertTrue(turned.getImageRemove().getRight() < text.getLeft());
        LabelView dragged = (LabelView) box.getChildAt(3);
        // Touch coordinates are in the label's own frame, so this drag moves L1 by 60 right and 40
        // down.
        touch(dragged, MotionEvent.ACTION_DOWN, 100, 100);
        touch(dragged, MotionEvent.ACTION_MOVE, 130, 120);
        touch(dragged, MotionEvent.ACTION_MOVE, 160, 140);
        touch(dragged, MotionEvent.ACTION_UP, 160, 140);
        // a longer drag moves a label as far as the finger went
        LabelView far = (LabelView) box.getChildAt(6);
        float x = far.getX();
        touch(far, MotionEvent.ACTION_DOWN, 100, 100);
        for (int i = 1; i <= 4; i++) {
            // Moves at x = 80, 60, 40 and 20 make 80 px to the left in all, so the label's x must
            // drop by 80, within half a pixel.
            touch(far, MotionEvent.ACTION_MOVE, 100 - 20 * i, 100);
        }
        touch(far, MotionEvent.ACTION_UP, 20, 100);
        assertEquals(x - 80, far.getX(), 0.5f);
        ((LabelView) box.getChildAt(4)).getImageRemove().performClick();
        idle(1000);
        assertEquals(2 + 19, box.getChildCount());

        // the network fails: the screen stays and the save item comes back
        app.server.stop();
        shadowOf(create).clickMenuItem(R.id.action_save);
        AppRule.waitFor("the failure", () -> "打卡失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());
        app.server = new StubServer().start();
        shadowOf(create).clickMenuItem(R.id.action_save);
        AppRule.waitFor("the upload", create::isFinishing);

        JsonObject meta = sent("image_meta").getAsJsonObject().getAsJsonObject("card_image_0");
        assertEquals("320x240", meta.get("width") + "x" + meta.get("height"));
        JsonArray tags = meta.getAsJsonArray("tags");
        assertEquals(19, tags.size());
        // L0 reports direction 1 after its turn, together with a shifted x, while L1 reports where
        // the drag left it.
        assertEquals("L0 1 0.58,0.5", text(tags.get(0)));
        assertEquals("L1 0 0.69,0.67", text(tags.get(1)));
        assertEquals("L3", tags.get(2).getAsJsonObject().get("tag_content").getAsString());
        CardModel.CardInfo mine = firstOfMyCards();
        // Without a photo, the card is stored with an empty image URL but with all 19 tags.
        assertEquals("", mine.image_info.get(0).image_url);
        assertEquals(19, mine.image_info.get(0).image_meta.tags.size());
    }

    @Test
    public void aComboCardCarriesTheStoredResultsAndClearsTheDraft() {
        app.signIn(AppRule.STUDENT);
        List<String> none = Collections.emptyList();
        // Two drafts are stored. The first has completeness 0.756, which its label shows as 75%
        // but which is sent as "0.76".
        ComboStoreWrapper.Companion.storeComboInfo(new ComboStoreModel("C1", "1", "燃脂热身", 0.756f, 1715060000L, 600, 2, 2, "", none));
        ComboStoreWrapper.Companion.storeComboInfo(new ComboStoreModel("C3", "1", "拉伸", 1f, 1715061000L, 300, 2, 0, "", none));
        // INTENT_FROM 1003 puts the screen in combo mode, with a different title and no camera
        // option.
        CreateCardActivity create = AppRule.start(card().putExtra(Constants.INTENT_FROM, 1003).putExtra("CARD_TYPE", 0));
        assertEquals("运动", create.getTitle().toString());
        assertNull(create.findViewById(R.id.rl_create_camera));
        idle(300);
        ViewGroup box = create.findViewById(R.id.marker_content);
        assertEquals("完成燃脂热身,75%,吃力", ((LabelView) box.getChildAt(2)).getLabelText());
        // The second combo label is placed at 40% of the box height.
        assertEquals(0.4f, box.getChildAt(3).getY() / box.getHeight(), 0.01f);

        shadowOf(create).clickMenuItem(R.id.action_save);
        AppRule.waitFor("the upload", create::isFinishing);
        // The card is logged as type 4, not the CARD_TYPE 0 passed in.
        assertTrue(app.server.log().stream().anyMatch(l -> l.matches("card \\d+ by 1001: type 4, .*")));
        JsonObject combo = sent("combo_complete_info").getAsJsonArray().get(0).getAsJsonObject();
        // The first stored combo is sent with its completeness as a two-decimal string and its
        // time in seconds.
        assertEquals("{\"code\":\"1\",\"feeling\":2,\"complete_time\":1715060000,\"completeness\":\"0.76\",\"sport_level\":2,\"combocode\":\"C1\"}", combo.toString());
        // There are two tags, one for each combo label.
        assertEquals(2, sent("image_meta").getAsJsonObject().getAsJsonObject("card_image_0").getAsJsonArray("tags").size());
        assertFalse(ComboStoreWrapper.Companion.hasDraft());

        // a label kept turned comes back turned and in its place
        LabelView kept = new LabelView(create);
        kept.setLabelText("kept");
        kept.setDirection(1);
        kept.setPositionX(0.3f);
        kept.setPositionY(0.5f);
        create.getMImageLabelFragment().addLabelByLabelView(kept);
        idle(300);
        // The two combo labels come first in getLabelModes, so the added one is at index 2.
        LabelModel back = create.getMImageLabelFragment().getLabelModes().get(2);
        assertEquals("kept 1 0.3,0.5", back.getMContent() + " " + back.getMDirection() + " " + back.getMLocationX() + "," + back.getMLocationY());
    }

    private static Intent card() {
        return new Intent(RuntimeEnvironment.getApplication(), CreateCardActivity.class);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task due in that time; 0 runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Types a label and adds it; it takes its place after 100 ms. */
    private static void addLabel(Activity create, String text) {
        AppRule.type(create, R.id.edt_label_input, text);
        AppRule.click(create, R.id.btn_add_label);
        // 200 ms leaves margin over the 100 ms the label needs to take its place.
        idle(200);
    }

    private static void touch(LabelView label, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The down time and event time are both now; x and y are in the label's own coordinates.
        label.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A photo red above, blue below. */
    private static byte[] jpeg(int width, int height) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Rows 0 to height/2 are painted red, so the top half is red and the bottom half stays
        // blue.
        new Canvas(photo).drawRect(0, 0, width, height / 2f, red);
        // Quality 95 keeps colours close to pure red and blue, so the threshold checks on pixels
        // hold.
        return ImageUtil.compressImage(photo, 95);
    }

    /** A value the last upload_card request sent, as the server logged it. */
    private JsonElement sent(String name) {
        // Takes the last logged upload_card POST, so a failed earlier attempt is ignored; get
        // throws if there is none.
        String line = app.server.log().stream().filter(l -> l.startsWith("POST /v2/rest/card/upload_card")).reduce((a, b) -> b).get();
        // Parsing starts just after name=, and lenient mode lets the reader take the first JSON
        // value even though other form fields follow on the same line.
        JsonReader reader = new JsonReader(new StringReader(line.substring(line.indexOf(name + "=") + name.length() + 1)));
        reader.setLenient(true);
        return JsonParser.parseReader(reader);
    }

    private static String text(JsonElement tag) {
        JsonObject t = tag.getAsJsonObject();
        JsonObject at = t.getAsJsonObject("tag_position");
        // tag_direction is printed as raw JSON, so a number shows as 0 or 1, while x and y are
        // read as floats.
        return t.get("tag_content").getAsString() + " " + t.get("tag_direction") + " " + at.get("x").getAsFloat() + "," + at.get("y").getAsFloat();
    }

    /** The first card of the user's own list, as MyCardsActivity loads it. */
    private static CardModel.CardInfo firstOfMyCards() {
        AppRule.start(MyCardsActivity.class);
        List<CardModel.CardFlow> cards = MyCardsProvider.getInstance().getSignInfos();
        // The provider fills its list in the background, so this polls until the first card is
        // there.
        return AppRule.waitFor("my cards", () -> cards.isEmpty() ? null : cards.get(0).cardinfo);
    }
}
