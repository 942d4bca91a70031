/*
 * Robolectric tests of adding a pair of record photos. open goes from the records overview to the
 * submit screen. pickFromGallery and pickFromCamera each pick a source from the dialog, write a
 * plain PNG of a given size, hand it back as the activity result, and then crop it through crop,
 * which double-taps the edit view and confirms. Save needs both photos. A successful save uploads
 * them together and shows the new pair on the records list, while a failed save keeps the screen
 * and its photos.
 */
package cn.eltevia.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.MediaHost;
import cn.eltevia.sp.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubmitRecordPhotoTest {

    @Rule
    public final AppRule app = new AppRule();

    @Test
    public void aGalleryAndACameraPhotoAreCroppedAt3to4AndUploadedTogether() throws IOException {
        SubmitRecordPhotoActivity submit = open();
        // A square 800×800 photo comes out of the crop at 3:4, that is 0.75.
        assertEquals(0.75, ratio(pickFromGallery(submit, 800, 800)), 0.01);
        assertEquals(0.75, ratio(pickFromCamera(submit, 900, 1200)), 0.01);

        shadowOf(submit).clickMenuItem(R.id.action_save);
        MyRecordsPhotoActivity photos = AppRule.follow();
        // Both photos go up in one request, as archive_img_0 and archive_img_1.
        assertTrue(app.server.log().toString().contains("files [data:archive_img_0, data:archive_img_1]"));
        RecyclerView list = (RecyclerView) photos.findViewById(R.id.recycler_records_photo);
        // The new pair is added at the top of the list, so it grows to 3 rows.
        AppRule.waitFor("the new pair on top", () -> list.getAdapter().getItemCount() == 3);
        AppRule.waitFor("the uploaded photos", () -> app.server.log().toString().contains("GET /files/up/"));
    }

    @Test
    public void saveNeedsBothPhotosAndAFailedUploadKeepsThem() throws IOException {
        SubmitRecordPhotoActivity submit = open();
        pickFromGallery(submit, 800, 800);
        shadowOf(submit).clickMenuItem(R.id.action_save);
        // With only the left photo set, save stops with the photo_not_null toast.
        assertEquals(submit.getString(R.string.photo_not_null), ShadowToast.getTextOfLatestToast());

        pickFromCamera(submit, 900, 1200);
        // Stopping the server makes the upload fail. The screen stays open, and the right slot
        // keeps its photo.
        app.server.stop();
        shadowOf(submit).clickMenuItem(R.id.action_save);
        AppRule.waitFor("the failure", () -> submit.getString(R.string.records_load_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(submit.isFinishing());
        assertTrue(((ImageView) submit.findViewById(R.id.iv_right)).getDrawable() instanceof BitmapDrawable);
    }

    private SubmitRecordPhotoActivity open() {
        // Opens the records overview through MyRecordsTest. Its add-photo button leads to the
        // submit screen.
        MyRecordsActivity overview = MyRecordsTest.overview(app).get();
        AppRule.click(overview, R.id.btn_photo_add);
        return AppRule.follow();
    }

    private static Bitmap pickFromGallery(SubmitRecordPhotoActivity submit, int width, int height) throws IOException {
        AppRule.click(submit, R.id.iv_left);
        choose(0);
        Intent gallery = AppRule.next();
        // The gallery choice asks for content through ACTION_GET_CONTENT. The picked file's Uri
        // comes back as the result's data.
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File picked = image(new File(submit.getCacheDir(), "picked.png"), width, height);
        shadowOf(submit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        return crop(submit, R.id.iv_left);
    }

    /** On a device with its external storage mounted, the camera writes the photo where the intent says. */
    private static Bitmap pickFromCamera(SubmitRecordPhotoActivity submit, int width, int height) throws IOException {
        // With storage mounted, the camera branch is taken. The photo is written to
        // MediaHost.scanned, and the result carries no data.
        MediaHost.mount();
        AppRule.click(submit, R.id.iv_right);
        choose(1);
        Intent camera = AppRule.next();
        image(new File(MediaHost.scanned), width, height);
        shadowOf(submit).receiveResult(camera, Activity.RESULT_OK, null);
        return crop(submit, R.id.iv_right);
    }

    /** Taps the item of the source dialog (0 gallery, 1 camera). */
    private static void choose(int item) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, item, item);
        // Runs the work the dialog tap posted on the main looper, so the source intent is started
        // before next is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Double-taps the photo so that it fills the frame, saves the crop and gives what the slot shows. */
    private static Bitmap crop(SubmitRecordPhotoActivity submit, int slot) {
        View image = AppRule.waitFor("the crop screen", () -> submit.findViewById(R.id.edit_image));
        long t = SystemClock.uptimeMillis();
        // Two down and up pairs, 50 ms apart and at the centre of the view, make up the double tap
        // that fills the frame.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 50, actions[i], image.getWidth() / 2f, image.getHeight() / 2f, 0);
            image.dispatchTouchEvent(event);
            event.recycle();
        }
        // Lets the double-tap handling finish before the crop is saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AppRule.click(submit, R.id.completed);
        // Returns the bitmap that the slot shows after the crop.
        return ((BitmapDrawable) ((ImageView) submit.findViewById(slot)).getDrawable()).getBitmap();
    }

    private static double ratio(Bitmap bitmap) {
        // Width over height, so 3:4 gives 0.75.
        return bitmap.getWidth() / (double) bitmap.getHeight();
    }

    private static File image(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        // Writes an all-black RGB image of the given size. mkdirs ensures the parent folder exists
        // first.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
