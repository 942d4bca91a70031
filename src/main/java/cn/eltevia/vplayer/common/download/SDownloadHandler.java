/*
 * Downloads a batch of urls through Android's DownloadManager into the app's external files
 * directory, keeping each enqueued id mapped to its url. A receiver registered for each batch
 * looks up the status of every completed id, counts successes for progress and reports success
 * once all urls are counted; a failure is reported per url. Urls whose file is already on disk
 * count as done without being enqueued. cancelAll removes queued downloads and unregisters the
 * receiver; the single-url method reports failure and throws.
 */
package cn.eltevia.vplayer.common.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import cn.eltevia.vplayer.IVPlayerDownloadCallback;
import cn.eltevia.vplayer.common.VPlayerConfig;
import cn.eltevia.vplayer.common.debug.VLog;
import cn.eltevia.vplayer.common.util.DownloadUtils;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;

public class SDownloadHandler implements IDownloadHandler {
    private static final String TAG = "SDownloadHandler";
    private DownloadManager mDownloadManager;
    /**
     * Ids of downloads in flight mapped to their urls; a broadcast removes an entry on success or
     * failure, and isDownloading is true while any remain.
     */
    private Map<Long, String> downloadIds;
    private DownloadCompleteReceiver mReceiver;
    private Handler mHandler;
    private Collection<String> downloadUrls;
    /**
     * Urls finished in the current batch, counting both files found on disk and successful
     * broadcasts; compared with downloadUrls.size() to detect the end.
     */
    private int downloadedCount = 0;
    /**
     * Static and shared by every registration; it matches only completion broadcasts.
     */
    private static IntentFilter sDownloadAction = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    /**
     * Cleared by cancelAll and by every unregister, so no reports reach a callback after its batch
     * ends or is cancelled.
     */
    private IVPlayerDownloadCallback mDownloadCalllback;

    public SDownloadHandler() {
        downloadIds = new ArrayMap<>();
        // A set, so a url listed twice is downloaded and counted once.
        downloadUrls = new LinkedHashSet<>();
        mDownloadManager = (DownloadManager) VPlayerConfig.getAppContext()
                .getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @Override
    public boolean hasUrlDownloaded(String url) {
        // The file name comes from the url, so the same url always maps to the same file.
        String contentPath = DownloadUtils.getBasicDownloadPath() + File.separator + DownloadUtils.convertUrlToDownloadDstName(url);
        return new File(contentPath).exists();
    }

    @Override
    public void startDownloader(String url, IVPlayerDownloadCallback callback) {
        // The callback hears the failure before the exception is thrown.
        callback.onDownloadFailed(url);
        throw new IllegalStateException("not implemented");
    }

    @Override
    public void startDownloader(Collection<String> urls, IVPlayerDownloadCallback callback) {
        // The receiver is registered before anything is enqueued, so no completion broadcast comes
        // in unheard. An earlier batch's receiver goes first.
        unregisterDownloadReceiver();
        mReceiver = new DownloadCompleteReceiver();
        VPlayerConfig.getAppContext().registerReceiver(mReceiver, sDownloadAction);
        // State of any earlier batch is reset here.
        mDownloadCalllback = callback;
        downloadedCount = 0;
        downloadIds.clear();
        downloadUrls.clear();
        downloadUrls.addAll(urls);

        // The callback may be null on this path, so each call is guarded.
        if (callback != null) {
            callback.onDownloadStart();
        }
        for (String url : downloadUrls) {
            // Files already on disk are not enqueued again and count as downloaded.
            if (!hasUrlDownloaded(url)) {
                downloadFile(VPlayerConfig.getAppContext(), url,
                        DownloadUtils.convertUrlToDownloadDstName(url), false);
            } else {
                downloadedCount++;
            }
        }
        // With every file on disk no broadcast will come, so success is reported here.
        if (downloadedCount == downloadUrls.size()) {
            if (callback != null) {
                callback.onDownloadSuccess();
            }
            unregisterDownloadReceiver();
        }
    }

    /**
     * The first run comes 1000 ms after the call on the main looper; isDownloaded returns true, so
     * that run reports success if a callback is set and unregisters the receiver.
     */
    private void startMonitorDownloading() {
        mHandler = new Handler(VPlayerConfig.getAppContext().getMainLooper());
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mDownloadCalllback != null && !isDownloaded()) {
                    mHandler.postDelayed(this, 1000);
                } else {
                    if (mDownloadCalllback != null) {
                        mDownloadCalllback.onDownloadSuccess();
                    }
                    unregisterDownloadReceiver();
                }
            }
        }, 1000);
    }

    @Override
    public void cancelAll() {
        // The callback is dropped first so the removed downloads report nothing.
        mDownloadCalllback = null;
        for (long id : downloadIds.keySet()) {
            // Each download still in flight is removed from DownloadManager.
            mDownloadManager.remove(id);
        }

        downloadUrls.clear();
        downloadIds.clear();
        downloadedCount = 0;
        unregisterDownloadReceiver();
    }

    @Override
    public boolean isDownloading() {
        return !downloadIds.isEmpty();
    }

    private boolean isDownloaded() {
        return true;
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException; it is
     * logged and ignored, and the fields are cleared either way.
     */
    private void unregisterDownloadReceiver() {
        if (mReceiver != null) {
            try {
                VPlayerConfig.getAppContext().unregisterReceiver(mReceiver);
            } catch (IllegalArgumentException e) {
                VLog.i(TAG, "已经取消注册");
            }
        }
        mReceiver = null;
        mDownloadCalllback = null;
    }

    /**
     * Throws on an empty url or file name; returns the DownloadManager id, or -1 when the url is
     * already in flight.
     */
    private long downloadFile(Context context, String downloadUrl, String destFilename, boolean showNotify) {
        if (TextUtils.isEmpty(downloadUrl) || TextUtils.isEmpty(destFilename)) {
            throw new RuntimeException(" downloadurl : " + downloadUrl + " destFile : " + destFilename);
        }

        //正在下载的url,返回-1
        long id = -1;
        // A url already mapped to an id is not enqueued a second time.
        if (!downloadIds.values().contains(downloadUrl)) {
            DownloadUtils.createDownloadDirIfNeed();
            // The url is trimmed before parsing so surrounding spaces do not reach the request.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl.trim()));
            //在App通知栏中显示一条文字信息
            request.setTitle(destFilename);

            // A null type puts the file at the root of the app's external files directory.
            request.setDestinationInExternalFilesDir(context, null, destFilename);
            //设置下载过程中，和下载完成后通知栏是否显示
            request.setNotificationVisibility(showNotify ?
                    DownloadManager.Request.VISIBILITY_VISIBLE : DownloadManager.Request.VISIBILITY_HIDDEN);
            id = mDownloadManager.enqueue(request);
            VLog.r(TAG, " downloadFile id : " + id + " url : " + downloadUrl);
            // The id is recorded so the receiver can map the completion broadcast back to its url.
            downloadIds.put(id, downloadUrl);
        } else {
            VLog.r(TAG, "url : " + downloadUrl + " is downloading..");
        }

        return id;
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {
        private DownloadCompleteReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            DownloadManager.Query query = new DownloadManager.Query();

            // A broadcast without the id extra yields -1 and is ignored.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId != -1) {
                query.setFilterById(downloadId);
                Cursor cursor = mDownloadManager.query(query);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
                            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            int status = cursor.getInt(columnIndex);
                            VLog.r(TAG, "download onReceive status : " + status);
                            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                // Removing the id returns its url for the progress report.
                                String downloadedUrl = downloadIds.remove(downloadId);

                                downloadedCount++;
                                if (mDownloadCalllback != null) {
                                    // With three urls and the second success counted, the progress
                                    // is 2 / 3, about 0.67.
                                    mDownloadCalllback.onDownloadProgress(downloadedUrl,
                                            downloadedCount * 1.0f / downloadUrls.size());
                                }

                                if (downloadedCount == downloadUrls.size()) {
                                    if (mDownloadCalllback != null) {
                                        mDownloadCalllback.onDownloadSuccess();
                                    }
                                    // Unregistering also clears the callback, so the batch reports
                                    // nothing more.
                                    unregisterDownloadReceiver();
                                }
                            } else if (status == DownloadManager.STATUS_FAILED) {
                                int reasonColumnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                                // The reason is only logged; the callback gets just the url.
                                int reason = cursor.getInt(reasonColumnIndex);
                                VLog.r(TAG, "download failed reason : " + reason);
                                // The failed url is not counted, so downloadedCount cannot reach
                                // the batch size and success is not reported for this batch.
                                String downloadedUrl = downloadIds.remove(downloadId);
                                if (mDownloadCalllback != null) {
                                    mDownloadCalllback.onDownloadFailed(downloadedUrl);
                                }
                            }
                        }
                    }

                    // The cursor is closed whether or not a row or a matching action was found.
                    cursor.close();
                }
            }
        }
    }
}
