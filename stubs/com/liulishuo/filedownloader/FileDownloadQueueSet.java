// Stand-in for liulishuo FileDownloader (com.liulishuo.filedownloader): see FileDownloader.
package com.liulishuo.filedownloader;

import java.util.ArrayList;
import java.util.List;

/** Starts a set of tasks with one listener and shared settings. */
public class FileDownloadQueueSet {

    private final FileDownloadListener listener;
    private final List<BaseDownloadTask> tasks = new ArrayList<>();
    private boolean progressDisabled;
    private int autoRetryTimes;

    public FileDownloadQueueSet(FileDownloadListener listener) {
        this.listener = listener;
    }

    public FileDownloadQueueSet disableCallbackProgressTimes() {
        progressDisabled = true;
        return this;
    }

    public FileDownloadQueueSet setAutoRetryTimes(int autoRetryTimes) {
        this.autoRetryTimes = autoRetryTimes;
        return this;
    }

    /** The tasks run in parallel. */
    public FileDownloadQueueSet downloadTogether(List<BaseDownloadTask> tasks) {
        this.tasks.addAll(tasks);
        return this;
    }

    public void start() {
        for (BaseDownloadTask task : tasks) {
            // Retry times, 0 unless set, overwrite each task's count here; FileDownloader's queue
            // set changes it only after setAutoRetryTimes.
            task.setListener(listener).setAutoRetryTimes(autoRetryTimes);
            if (progressDisabled) {
                task.setCallbackProgressTimes(0);
            }
            task.start();
        }
    }
}
