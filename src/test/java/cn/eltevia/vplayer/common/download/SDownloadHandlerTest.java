/*
 * Runs SDownloadHandler.startDownloader batches against Robolectric's shadow DownloadManager. It
 * counts onDownloadSuccess calls and the application's ACTION_DOWNLOAD_COMPLETE receivers. A URL
 * whose file is already in the download directory counts at once. Other URLs become
 * DownloadManager requests, and a batch ends when the completion broadcast names its request.
 */
package cn.eltevia.vplayer.common.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.eltevia.vplayer.IVPlayerDownloadCallback;
import cn.eltevia.vplayer.common.VPlayerConfig;
import cn.eltevia.vplayer.common.util.DownloadUtils;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Batches through the system DownloadManager, which tells of each finished file by broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SDownloadHandlerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts onDownloadSuccess calls; the other callbacks are ignored.
     */
    private int successes;

    private final IVPlayerDownloadCallback callback = new IVPlayerDownloadCallback() {
        @Override public void onDownloadStart() {}
        @Override public void onDownloadProgress(String url, float percent) {}
        @Override public void onDownloadSuccess() { successes++; }
        @Override public void onDownloadFailed(String url) {}
    };

    private long listening() {
        // Counts the receivers registered on the application whose filter includes
        // ACTION_DOWNLOAD_COMPLETE.
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).count();
    }

    @Test
    public void filesOnDiskAndRepeatedUrlsCountAndEachBatchListensUntilItEnds() throws IOException {
        // The library is initialised with the test application and a queue with NoCache and a null
        // network before any download paths are resolved.
        VPlayerConfig.init(app, new RequestQueue(new NoCache(), null));
        DownloadUtils.createDownloadDirIfNeed();
        // An existing a.mp3 in the download directory makes its URL count as already downloaded.
        new File(DownloadUtils.getBasicDownloadPath(), "a.mp3").createNewFile();
        SDownloadHandler handler = new SDownloadHandler();

        handler.startDownloader(Arrays.asList("http://h/a.mp3"), callback);
        // A batch made only of on-disk files succeeds at once, without waiting for a broadcast.
        assertEquals(1, successes);
        handler.startDownloader(Arrays.asList("http://h/c.mp4"), callback); // request 0, left for the next batch
        handler.startDownloader(Arrays.asList("http://h/a.mp3", "http://h/b.mp4", "http://h/b.mp4"), callback);
        // Two batches have been started since, yet only one completion receiver is registered.
        assertEquals(1, listening());

        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Request 1 is b.mp4's download, since c.mp4 took request 0. Marking it successful and
        // broadcasting its id completes the three-URL batch: the on-disk a.mp3 and the repeated
        // b.mp4 all count.
        shadowOf(shadowOf(manager).getRequest(1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        // The broadcast reaches the receiver only when the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, successes);
        // The receiver is unregistered once its batch has ended.
        assertEquals(0, listening());

        handler.startDownloader(Arrays.asList("http://h/c.mp4"), callback);
        // cancelAll also unregisters the receiver of a batch still waiting.
        handler.cancelAll();
        assertEquals(0, listening());
    }
}
