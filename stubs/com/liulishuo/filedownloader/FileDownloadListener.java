// Stand-in for liulishuo FileDownloader (com.liulishuo.filedownloader): see FileDownloader.
package com.liulishuo.filedownloader;

/** Called on the main thread: pending, connected, progress..., then completed, paused or error. */
public abstract class FileDownloadListener {

    protected abstract void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

    /** The server answered; totalBytes is -1 when it gives no length. */
    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
    }

    protected abstract void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void completed(BaseDownloadTask task);

    protected abstract void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void error(BaseDownloadTask task, Throwable e);

    /** The same file is already being downloaded by another task: this one does not run. */
    protected abstract void warn(BaseDownloadTask task);
}
