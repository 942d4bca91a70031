/*
 * Drives the workout player end to end. The main screen opens the plan through
 * ComboNestedFragmentTest, and a tap on a combo or one of its motion rows yields the intent from
 * which VPlayerActivity is built. run() then feeds the VideoView's clip through a real shadow
 * MediaPlayer while the main looper advances a second at a time. Fake media info lets only raw
 * resources and non-empty files play. The tests cover downloads, the countdown, motions and rests,
 * the controls, results handed back to the main screen and failure toasts, and each test ends by
 * destroying the player.
 */
package cn.eltevia.vplayer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import cn.eltevia.sp.AppRule;
import cn.eltevia.sp.R;
import cn.eltevia.sp.activity.ComboEvaluationActivity;
import cn.eltevia.sp.activity.MainSActivity;
import cn.eltevia.sp.fragment.ComboNestedFragmentTest;
import cn.eltevia.sp.model.ComboInfo;
import cn.eltevia.vplayer.common.util.DownloadUtils;
import cn.eltevia.vplayer.dao.ComboMotion;
import cn.eltevia.vplayer.db.DaoManager;
import cn.eltevia.vplayer.domain.MusicPlayer;
import cn.eltevia.vplayer.domain.TimerTickUtils;
import cn.eltevia.vplayer.ui.view.PlayerStatus;

@RunWith(RobolectricTestRunner.class)
public class VPlayerActivityTest {
    @Rule public final AppRule app = new AppRule();

    /**
     * The main activity from openPlan; it receives the player's result in finish().
     */
    private MainSActivity main;
    /**
     * The intent the tap produced; finish() also passes it back as the request that the result
     * answers.
     */
    private Intent started;
    private ActivityController<VPlayerActivity> screen;
    private Activity player;
    /**
     * The completion listener last wired to a MediaPlayer; a different one on the VideoView means
     * a new clip has started.
     */
    private MediaPlayer.OnCompletionListener playing;

    @Before
    public void openPlan() {
        knowMedia();
        main = ComboNestedFragmentTest.openPlan(app);
    }

    /** Closes the player, so that its timers and listeners end with its test and play into no later one. */
    @After
    public void closePlayer() {
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /** The device's codecs: they play the app's raw clips and every media file on the device but an empty one. */
    public static void knowMedia() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // The provider gets the data source object, whose path is read from its dataSource
            // field.
            String name = ReflectionHelpers.getField(source, "dataSource");
            boolean known = name.startsWith("android.resource:") || new File(name.replaceFirst("^file://", "")).length() > 0;
            // MediaInfo(200, 0) gives each known clip a 200 ms duration and no preparation delay;
            // null leaves the source without media info.
            return known ? new ShadowMediaPlayer.MediaInfo(200, 0) : null;
        });
    }

    /** Taps a row of Monday's first combo (C1: M1 30 s, M2 12 times, a rest, M2 again): -1 the combo. */
    private void tap(int motion) {
        // day(main, 0) gives Monday's list, and its first child is the combo row.
        View combo = ComboNestedFragmentTest.day(main, 0).getChildAt(0);
        (motion < 0 ? combo : ((ViewGroup) combo.findViewById(R.id.ll_motion_desc)).getChildAt(motion)).performClick();
        // The click only records an activity start, so the player is built by hand from the intent
        // that waitFor returns.
        started = AppRule.waitFor("the player", AppRule::next);
        screen = Robolectric.buildActivity(VPlayerActivity.class, started).setup();
        player = screen.get();
    }

    /**
     * Depth-first search of the view tree that returns the first VideoView, or null if there is
     * none.
     */
    private VideoView videoView(View view) {
        if (view instanceof VideoView) {
            return (VideoView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            VideoView found = videoView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Lets the workout run until the value comes: the VideoView's file plays on a MediaPlayer, as on
     * a device, and the clock moves a second every half second (the player's timer drops faster
     * ticks).
     */
    private <T> T run(String what, Supplier<T> value) {
        ShadowVideoView shadow = shadowOf(videoView(player.getWindow().getDecorView()));
        // At most 120 passes. The value is checked before each advance, so a condition that
        // already holds returns at once.
        for (int second = 0; second < 120; second++) {
            T t = value.get();
            // Any non-null value other than Boolean.FALSE ends the wait, so both yes/no conditions
            // and value getters work.
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            if (shadow.getOnCompletionListener() != playing && shadow.getVideoPath() != null) {
                playing = shadow.getOnCompletionListener();
                // A fresh MediaPlayer prepares the VideoView's path so the fake duration reaches
                // the shadow, and its completion calls the player's listener as a device would.
                MediaPlayer video = new MediaPlayer();
                try {
                    video.setDataSource(shadow.getVideoPath());
                    video.prepare();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                shadow.setDuration(video.getDuration());
                video.setOnCompletionListener(playing);
                video.start();
            }
            // Each pass advances the main looper by one second, then sleeps half a second of real
            // time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("the workout never reached " + what);
        return null;
    }

    private String videoName() {
        String path = shadowOf(videoView(player.getWindow().getDecorView())).getVideoPath();
        // Keeps the file name after the last slash, for example .../f_M1.mp4 gives f_M1.mp4.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private Intent finish() {
        // Hands the player's result code and intent to the main screen as the answer to started,
        // then returns the activity that the main screen starts, if any.
        shadowOf(main).receiveResult(started, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        return AppRule.next();
    }

    @Test
    public void aWorkoutDownloadsItsFilesAndPlaysEachMotionByTimerLoopsAndRest() {
        tap(-1);
        ProgressBar download = (ProgressBar) player.findViewById(R.id.pb_loading);
        AppRule.waitFor("the download", () -> download.getVisibility() == View.GONE);
        // When the loading bar is hidden, the download has reached 100.
        assertEquals(100, download.getProgress());
        for (String file : new String[]{"f_M1.mp4", "f_M2.mp3", "bgmusic1.mp3", "f_tip_start.mp3"}) {
            // Each file must have been requested from the test server; log lines read "GET
            // /files/<name> {}".
            assertTrue(file, app.server.log().contains("GET /files/" + file + " {}"));
        }
        TextView countdown = (TextView) player.findViewById(R.id.tv_count_down);
        // The start countdown shows 3 before M1's 30 s timer runs.
        run("the countdown", () -> "3".equals(countdown.getText().toString()));
        run("M1's timer", PlayerStatus::isCountdownFinished);
        assertEquals("f_M1.mp4", videoName());

        run("M2", () -> videoName().equals("f_M2.mp4"));
        // Status 2 is a rest and 0 is playing; 1, seen below, is paused.
        run("the rest", () -> PlayerStatus.getStatus() == 2);
        run("M2's second set", () -> PlayerStatus.getStatus() == 0);
        run("the end", player::isFinishing);

        Intent result = shadowOf(player).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        // A progress of 1 means the whole combo was done; the duration must exceed M1's 30 s.
        assertEquals(1f, result.getFloatExtra("extra_combo_progress", 0), 0);
        assertTrue(result.getIntExtra("extra_combo_duration", 0) > 30); // M1 alone takes 30 s
        // The main screen answers a full workout by opening ComboEvaluationActivity with progress
        // 1.
        Intent evaluation = finish();
        assertEquals(ComboEvaluationActivity.class.getName(), evaluation.getComponent().getClassName());
        assertEquals(1f, ((ComboInfo) evaluation.getParcelableExtra("COMBO_INFO")).getMProgress(), 0);
    }

    @Test
    public void theControlsPauseSkipAndToggleMusicAndAnEarlyQuitIsNotEnough() {
        tap(-1);
        run("M1's timer", PlayerStatus::isCountdownFinished);
        // The first tap on the music button turns background music off; the second turns it back
        // on and its static player plays again.
        AppRule.click(player, R.id.iv_music);
        assertFalse(MusicPlayer.needPlayBgMusic());
        AppRule.click(player, R.id.iv_music);
        assertTrue(((MediaPlayer) ReflectionHelpers.getStaticField(MusicPlayer.class, "sMediaPlayer")).isPlaying());

        AppRule.click(player, R.id.iv_pause_btn);
        assertEquals(1, PlayerStatus.getStatus());
        int elapsed = TimerTickUtils.getCurrentDuration();
        int[] seconds = {0};
        // The post-increment makes the fourth call true, so three passes, three looper seconds,
        // run while paused; the elapsed time must not move.
        run("three seconds", () -> seconds[0]++ == 3);
        assertEquals(elapsed, TimerTickUtils.getCurrentDuration());
        AppRule.click(player, R.id.tv_resume);
        assertEquals(0, PlayerStatus.getStatus());
        run("the timer", () -> TimerTickUtils.getCurrentDuration() > elapsed);

        // Next jumps from M1 to M2, a tap on the progress bar during the rest ends it, and last
        // goes back to M1.
        AppRule.click(player, R.id.iv_nextstep);
        assertEquals("f_M2.mp4", videoName());
        run("the rest", () -> PlayerStatus.getStatus() == 2);
        player.findViewById(R.id.progress_bar).performClick();
        assertEquals(0, PlayerStatus.getStatus());
        AppRule.click(player, R.id.iv_laststep);
        assertEquals("f_M1.mp4", videoName());

        // Back opens a confirmation dialog. Quitting there this early starts no further screen and
        // shows the sport_not_enough toast.
        player.onBackPressed();
        AppRule.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(player.isFinishing());
        assertEquals(null, finish());
        assertEquals(main.getString(R.string.sport_not_enough), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRestBeforeTheFirstMotionCanBeSkippedAndAnUnreadableClipIsLeftOut() throws IOException {
        // C1 as a server may send it, with a rest (MX) first; M1's clip is on the device but empty
        ComboNestedFragmentTest.day(main, 0);
        List<ComboMotion> c1 = new ArrayList<>(DaoManager.getComboMotions("C1"));
        // An order of -1 sorts the new rest ahead of the existing entries.
        c1.add(0, new ComboMotion(null, "C1", "REST", 10, -1, -1));
        DaoManager.batchInsertOrUpdateComboMotions("C1", c1);
        DownloadUtils.createDownloadDirIfNeed();
        // An empty f_M1.mp3 is unreadable to the fake codecs, so M1's audio is left out while its
        // video still plays and its countdown still shows 3.
        new File(DownloadUtils.getBasicDownloadPath(), "f_M1.mp3").createNewFile();
        tap(-1);
        run("the rest", () -> PlayerStatus.getStatus() == 2);
        // A tap on the progress bar skips the leading rest.
        player.findViewById(R.id.progress_bar).performClick();
        assertEquals(0, PlayerStatus.getStatus());
        assertEquals("f_M1.mp4", videoName());
        TextView countdown = (TextView) player.findViewById(R.id.tv_count_down);
        run("M1's countdown", () -> "3".equals(countdown.getText().toString()));
    }

    @Test
    public void aFailedComboDownloadClosesThePlayer() {
        ComboNestedFragmentTest.day(main, 0);
        // With the test server stopped the combo's download fails, and the player closes with a
        // toast.
        app.server.stop();
        tap(-1);
        AppRule.waitFor("the player to close", player::isFinishing);
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTappedMotionPlaysAfterItsDownloadWithTheComboDistinctMotionsAround() {
        // tap(1) opens the preview of the second row, M2.
        tap(1);
        View preview = player.findViewById(R.id.player_preview);
        AppRule.waitFor("M2's video", () -> shadowOf(videoView(preview.getRootView())).getVideoPath());
        assertEquals("f_M2.mp4", videoName());
        assertEquals(ShadowVideoView.START, shadowOf(videoView(preview.getRootView())).getCurrentVideoState());
        assertEquals("深蹲", ((TextView) preview.findViewById(R.id.tv_title)).getText().toString());
        // The preview counts the combo's distinct motions, M1 and M2, so M2 shows as 2/2 even
        // though C1 holds it twice.
        assertEquals("2/2", ((TextView) preview.findViewById(R.id.tv_progress)).getText().toString());

        AppRule.click(player, R.id.iv_last);
        // Moving back to M1 downloads its video first, as the server log then shows.
        AppRule.waitFor("M1's download", () -> videoName().equals("f_M1.mp4"));
        assertEquals("开合跳", ((TextView) preview.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(app.server.log().contains("GET /files/f_M1.mp4 {}"));
        AppRule.click(player, R.id.iv_close);
        assertTrue(player.isFinishing());
    }

    @Test
    public void withoutNetworkAMissingMotionIsNotPreviewed() {
        ComboNestedFragmentTest.day(main, 0);
        // Offline, a tapped motion whose files are not on the device closes the preview with a
        // toast.
        app.online(false);
        tap(0);
        AppRule.waitFor("the preview to close", player::isFinishing);
        assertEquals("当前网络不可用", ShadowToast.getTextOfLatestToast());
    }
}
