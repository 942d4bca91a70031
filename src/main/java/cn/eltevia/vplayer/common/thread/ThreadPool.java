package cn.eltevia.vplayer.common.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * runOnPool runs tasks side by side; runOnWorker runs them one after another on a single thread,
 * so the fetch chain's database writes never overlap; runOnUi posts to the main thread.
 */
public class ThreadPool {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler UI = new Handler(Looper.getMainLooper());

    public static void runOnPool(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static void runOnWorker(Runnable runnable) {
        WORKER.execute(runnable);
    }

    public static void runOnUi(Runnable runnable) {
        UI.post(runnable);
    }

    /**
     * True when called on the main thread.
     */
    public static boolean ensureRunOnUi() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
