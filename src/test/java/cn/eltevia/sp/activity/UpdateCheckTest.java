/*
 * Drives the app's update check end to end under Robolectric against the stub server the rule
 * provides. A higher version is offered on the main screen and downloaded. An APK whose signature
 * matches the installed package leads to an install intent. An equal version code brings up no
 * dialog at all. Each test signs in through the rule first, then starts screens and waits on
 * dialogs, started intents or server log lines; the helpers apk and buttons locate the downloaded
 * file and count a dialog's visible buttons without depending on the dialog's layout.
 */
package cn.eltevia.sp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.eltevia.common.dataprovider.AutoUpgradeProvider;
import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Rule
    public final AppRule app = new AppRule();

    private final Application context = RuntimeEnvironment.getApplication();

    /** The server's 200 is above the installed 150: the main screen offers it, once in 12 h. */
    @Test
    public void theMainScreenOffersAHigherVersionAndDownloadsIt() {
        app.signIn(AppRule.STUDENT);
        AppRule.start(MainSActivity.class);
        // The offer is recognised by its two visible buttons rather than by dialog class; until
        // the latest dialog shows two, the lambda returns null and the wait goes on.
        Dialog offer = AppRule.waitFor("the update offer", () -> buttons(ShadowDialog.getLatestDialog()).size() == 2
                ? ShadowDialog.getLatestDialog() : null);
        // Buttons come back in view-tree order: the first is the dismiss choice and the second
        // starts the download.
        assertEquals(context.getString(R.string.later), buttons(offer).get(0).getText().toString());
        buttons(offer).get(1).performClick();

        // The click replaces the offer with a progress dialog, and the download counts as finished
        // once that dialog stops showing.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        AppRule.waitFor("the download", () -> !progress.isShowing());
        // Matching the exact log entry checks both the method and the file path the offer pointed
        // at.
        assertTrue(app.server.log().contains("GET /files/sps-2.0.0.apk {}"));
        // the placeholder APK is signed by no one like this app: deleted, not installed
        assertFalse(apk().exists());
        // No activity is started afterwards, so nothing reached the installer.
        assertNull(AppRule.next());

        // Starting the main screen again must not ask the server again: after a 1.5 s wait the
        // version endpoint still appears once in the log.
        AppRule.start(MainSActivity.class);
        AppRule.poll(1500, () -> false);
        assertEquals(1, app.server.log().stream().filter(l -> l.contains("/mobileapp/version ")).count());
    }

    /** An APK signed as the installed app is installed; a forced update has one button. */
    @Test
    public void anApkSignedLikeTheAppIsInstalledAndAForcedUpdateHasOneButton() {
        app.signIn(AppRule.STUDENT);
        MainSActivity main = AppRule.start(MainSActivity.class);
        // Gives the installed package and the archive the same signature so the comparison passes;
        // the archive info is registered at the exact path the download writes to.
        Signature ours = new Signature(new byte[]{1, 2, 3});
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[]{ours};
        PackageInfo archive = new PackageInfo();
        archive.signatures = new Signature[]{ours};
        shadowOf(context.getPackageManager()).setPackageArchiveInfo(apk().getPath(), archive);

        // Called directly with forced set and version 200, so no server answer is needed; the URL
        // points at the stub server's port.
        AutoUpgradeProvider.askIfDownloadApk(main, true, 200, "http://127.0.0.1:" + StubServer.PORT + "/files/sps-2.0.0.apk");
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(1, buttons(forced).size());
        // A forced update cannot be dismissed by a tap outside the dialog.
        assertFalse(shadowOf(forced).isCancelableOnTouchOutside());
        buttons(forced).get(0).performClick();
        // The installer is started only after the download, so the started intent is waited for
        // rather than read at once.
        Intent install = AppRule.waitFor("the installer", AppRule::next);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // With matching signatures the file is kept for the installer instead of being deleted.
        assertTrue(apk().exists());
    }

    /** The same code as installed: the main screen offers nothing, settings say it is the newest. */
    @Test
    public void anEqualCodeIsNotOffered() {
        // Raises the installed version code to the server's 200 before sign-in, so no check sees a
        // higher number.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionCode = 200;
        app.signIn(AppRule.STUDENT);
        // Reference to the latest dialog before any screen starts; an offer would replace it.
        Dialog before = ShadowDialog.getLatestDialog();
        AppRule.start(MainSActivity.class);
        SettingActivity setting = AppRule.start(SettingActivity.class);
        AppRule.click(setting, R.id.rl_check_updata);
        TextView check = (TextView) setting.findViewById(R.id.tv_check_updata);
        // The settings check writes its outcome into this text view; seeing the newest-version
        // text shows the comparison has finished.
        AppRule.waitFor("the answer", () -> check.getText().toString().equals(context.getString(R.string.already_newst_apk)));
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    /**
     * Where the download for version 200 is written in the external cache; both download tests
     * inspect this file.
     */
    private File apk() {
        return new File(context.getExternalCacheDir(), "apk/SProgram200.apk");
    }

    /**
     * A null or hidden dialog gives an empty list, so the wait above can call this before any
     * dialog exists.
     */
    private static List<Button> buttons(Dialog dialog) {
        List<Button> found = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), found);
        }
        return found;
    }

    /**
     * Depth-first walk; a Button is not searched further, and hidden buttons are skipped so only
     * buttons a user can press are counted.
     */
    private static void collect(View view, List<Button> found) {
        if (view instanceof Button && view.getVisibility() == View.VISIBLE) {
            found.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
