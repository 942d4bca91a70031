package cn.eltevia.vplayer.common.util;

import android.os.AsyncTask;

public class CommonUtils {

    /**
     * Runs the task on the shared thread pool, so several tasks run side by side.
     */
    @SafeVarargs
    public static <T> void executeAsyncTask(AsyncTask<T, ?, ?> task, T... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
