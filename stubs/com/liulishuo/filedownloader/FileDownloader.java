// Stand-in for liulishuo FileDownloader (com.liulishuo.filedownloader): the code is written against
// FileDownloadHelper.OkHttpClientCustomMaker, which the served versions no longer have. A small
// downloader with only the members the app calls: each task fetches its URL with okhttp3 into
// "<path>.temp", renames it to the path when complete, and calls its listener on the main thread.
package com.liulishuo.filedownloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class FileDownloader {

    private static final FileDownloader INSTANCE = new FileDownloader();

    private FileDownloadHelper.OkHttpClientCustomMaker clientMaker;
    private OkHttpClient client;
    private final List<BaseDownloadTask> runningTasks = new ArrayList<>();

    public static void init(Context context) {
        init(context, null);
    }

    public static void init(Context context, FileDownloadHelper.OkHttpClientCustomMaker clientMaker) {
        synchronized (INSTANCE) {
            INSTANCE.clientMaker = clientMaker;
            INSTANCE.client = null;
        }
        // There are no files of an older store to convert: mark the conversion done at once.
        File markFile = FileDownloadUtils.getConvertedMarkedFile(context);
        if (markFile.exists()) {
            return;
        }
        markFile.getParentFile().mkdirs();
        try {
            markFile.createNewFile();
        } catch (IOException e) {
            android.util.Log.w("FileDownloader", "cannot write " + markFile, e);
        }
    }

    public static FileDownloader getImpl() {
        return INSTANCE;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }

    /** Pauses every running task that reports to this listener. */
    public void pause(FileDownloadListener listener) {
        List<BaseDownloadTask> tasks;
        synchronized (this) {
            tasks = new ArrayList<>(runningTasks);
        }
        for (BaseDownloadTask task : tasks) {
            if (task.getListener() == listener) {
                task.pause();
            }
        }
    }

    /** The running task's status; else completed (-3) if the file is there, else 0. */
    public synchronized byte getStatus(String url, String path) {
        for (BaseDownloadTask task : runningTasks) {
            if (task.getUrl().equals(url) && task.getTargetPath().equals(path)) {
                return task.getStatus();
            }
        }
        return new File(path).exists() ? BaseDownloadTask.COMPLETED : BaseDownloadTask.INVALID;
    }

    synchronized OkHttpClient client() {
        if (client == null) {
            client = clientMaker != null ? clientMaker.customMake() : null;
            if (client == null) {
                client = new OkHttpClient();
            }
        }
        return client;
    }

    /** False when another running task writes the same file. */
    synchronized boolean addRunning(BaseDownloadTask task) {
        for (BaseDownloadTask running : runningTasks) {
            if (running.getTargetPath().equals(task.getTargetPath())) {
                return false;
            }
        }
        return runningTasks.add(task);
    }

    synchronized void removeRunning(BaseDownloadTask task) {
        runningTasks.remove(task);
    }

    static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
