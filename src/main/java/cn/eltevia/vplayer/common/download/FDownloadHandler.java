/*
 * Downloads files through the FileDownloader library and reports to an IVPlayerDownloadCallback. A
 * single url runs as one task whose progress is the byte fraction; a collection runs as a parallel
 * queue whose progress is the share of finished urls. isDownloading is set after each start and
 * cleared by completion, pause, error or cancelAll, and a new start first cancels whatever is
 * running. The constructor makes DownloadUtils' base path the library's default save root.
 */
package cn.eltevia.vplayer.common.download;

import android.text.TextUtils;

import cn.eltevia.vplayer.IVPlayerDownloadCallback;
import cn.eltevia.vplayer.common.VPlayerConfig;
import cn.eltevia.vplayer.common.util.DownloadUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 不能连接服务器时,回调onDownloadFailed
 */

public class FDownloadHandler implements IDownloadHandler {

    public static final String TAG = "FDownloadHandler";

    /**
     * Set after each start and cleared by the listener callbacks or cancelAll; isDownloading reads
     * it.
     */
    private boolean isDownloading;

    /**
     * Urls of the current batch not yet completed; completed removes each one, so an empty set
     * means the batch is done.
     */
    private Set<String> downloadIds = new HashSet<>();

    private int totalCount = 0;

    /**
     * Set only by the collection path; cancelAll pauses the tasks bound to this listener.
     */
    private FileDownloadListener downloadListener;

    private FileDownloadQueueSet queueSet;

    public FDownloadHandler() {
        isDownloading = false;
        FileDownloadUtils.setDefaultSaveRootPath(DownloadUtils.getBasicDownloadPath());
    }

    @Override
    public void startDownloader(final String url, final IVPlayerDownloadCallback callback) {
        // A running download is cancelled so the new request replaces it.
        if (isDownloading()) {
            cancelAll();
        }
        if (TextUtils.isEmpty(url)) {
            // A null or empty url is reported as failed at once and no task is created.
            callback.onDownloadFailed(url);
        } else {
            FileDownloadListener downloadListener = new FileDownloadListener() {
                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    // soFarBytes is widened to float before dividing, so 512 of 2048 bytes gives
                    // 0.25 rather than integer 0.
                    callback.onDownloadProgress(task.getUrl(), soFarBytes * 1.0f / totalBytes);
                }

                @Override
                protected void completed(BaseDownloadTask task) {
                    callback.onDownloadSuccess();
                    isDownloading = false;
                }

                // A paused single download is reported to the callback as a failure.
                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                    callback.onDownloadFailed(task.getUrl());
                    isDownloading = false;
                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    callback.onDownloadFailed(task.getUrl());
                    isDownloading = false;
                }

                @Override
                protected void warn(BaseDownloadTask task) {

                }
            };
            FileDownloader.getImpl().create(url)
                    .setPath(DownloadUtils.convertUrlToDownloadPath(url))
                    .setListener(downloadListener)
                    .start();
            isDownloading = true;
            callback.onDownloadStart();
        }
    }

    @Override
    public void startDownloader(final Collection<String> urls, final IVPlayerDownloadCallback callback) {
        // A null or empty collection counts as immediate success, and any running download is left
        // alone.
        if (urls == null || urls.size() == 0) {
            callback.onDownloadSuccess();
            return;
        }
        if (isDownloading()) {
            cancelAll();
        }
        // The set drops duplicate urls, while totalCount takes the size of the collection as
        // given.
        downloadIds.clear();
        for (String url : urls) {
            downloadIds.add(url);
        }
        totalCount = urls.size();
        downloadListener = new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            }

            @Override
            protected void completed(BaseDownloadTask task) {
                downloadIds.remove(task.getUrl());
                // With totalCount 4 and two urls still pending, the reported progress is (4 - 2) /
                // 4 = 0.5.
                callback.onDownloadProgress(task.getUrl(), (totalCount - downloadIds.size()) * 1.0f / totalCount);
                if (downloadIds.isEmpty()) {
                    isDownloading = false;
                    callback.onDownloadSuccess();
                }
            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                // Pausing clears the flag without telling the callback.
                isDownloading = false;
            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // The failed url stays in downloadIds, so this batch's onDownloadSuccess is not
                // called afterwards.
                isDownloading = false;
                callback.onDownloadFailed(task.getUrl());
            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        };

        // One listener serves every task in the queue, which is why completed tells tasks apart by
        // url.
        queueSet = new FileDownloadQueueSet(downloadListener);
        List<BaseDownloadTask> tasksList = new ArrayList<>();

        // Tasks are built from the set, so each distinct url is downloaded once.
        for (String url : downloadIds) {
            BaseDownloadTask task = FileDownloader.getImpl().create(url)
                    .setPath(DownloadUtils.convertUrlToDownloadPath(url));
            tasksList.add(task);
        }

        // 队列并行执行(都是平均分配网速)
        // 每回调任意一个任务的进度时，不会回调所有等待中的任务的进度
        queueSet.disableCallbackProgressTimes();

        // 所有任务在下载失败的时候都自动重试3次
        queueSet.setAutoRetryTimes(3);

        // 并行执行该任务队列
        queueSet.downloadTogether(tasksList);
        // The queue's options are set above, before start.
        queueSet.start();

        isDownloading = true;
        callback.onDownloadStart();
    }

    @Override
    public boolean isDownloading() {
        return isDownloading;
    }

    @Override
    public void cancelAll() {
        if (downloadListener != null) {
            FileDownloader.getImpl().pause(downloadListener);
        }
        isDownloading = false;
    }

    @Override
    public boolean hasUrlDownloaded(String url) {
        //判断markFile是否存在
        File markFile = FileDownloadUtils.getConvertedMarkedFile(VPlayerConfig.getAppContext());
        // Without the library's mark file the status is not queried and false is returned.
        if (markFile.exists()) {
            String contentPath = DownloadUtils.getBasicDownloadPath() + DownloadUtils.convertUrlToDownloadDstName(url);
            // -3: 下载完成
            if (FileDownloader.getImpl().getStatus(url, contentPath) == -3) {
                return true;
            }
        }
        return false;
    }
}
